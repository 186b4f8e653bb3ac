/*
 * Fixed set of instance identifiers, each carrying a short string value.
 */
package org.evnero.domain

enum class InstanceIdentifier(val value: String) {
    INDIA("in"), KENYA ("ke"), MALAWI("mw"), CAMEROON("cm"), DRC("cd"), ETHIOPIA("et"), BURUNDI("bi"), DEMO("demo"), MAXIMO("maximo"), WATERFRONT("waterfront")
}
