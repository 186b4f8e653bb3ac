package org.evnero.domain.datainterface

import org.evnero.domain.Setting

/**
 * SettingModel implements it; callers read the settings row with getSetting().
 */
interface SettingInterface {
    fun getSetting(inTransaction: Boolean = false): Setting
}
