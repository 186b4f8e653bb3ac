/*
 * Runs once when the process starts. It sets up Realm with the default configuration from utils,
 * then turns on CustomActivityOnCrash, which tracks activities and shows an error screen with the
 * ladybug drawable, but stays silent when the crash happens in the background.
 */
package org.evnero.pro.activity

import android.app.Application

import cat.ereza.customactivityoncrash.config.CaocConfig

import io.realm.Realm

import org.evnero.pro.R
import org.evnero.pro.utils.config

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()

        //Initialize Realm
        Realm.init(this)
        Realm.setDefaultConfiguration(config)

        //Initialize CustomActivityOnCrash (Display error and restart)
        CaocConfig.Builder.create()
            .backgroundMode(CaocConfig.BACKGROUND_MODE_SILENT)
            .trackActivities(true)
            .errorDrawable(R.drawable.ladybug)
            .enabled(true)
            .apply()

    }

}
