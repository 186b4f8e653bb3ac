/*
 * Role constants, each carrying a PascalCase string value, which can differ from the constant's
 * uppercase name.
 */
package org.evnero.domain

enum class Role(val value: String) {
    AGENT("Agent"),
    CLINICPROVIDER("ClinicProvider"),
    CARDACTIVATOR("CardActivator"),
    PROAGENT("ProAgent"),
    PHARMACYPROVIDER("PharmacyProvider"),
    PROVIDER("Provider"),
    RETAILER("Retailer"),
    SALESAGENT("SalesAgent"),
    STOCKIST("Stockist"),
    TIKOPARTNER("TikoPartner"),
    NOROLE("NoRole");
}
