package org.evnero.tikomiles.activity

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * A (String) -> Unit bound to the given activity; calling it forwards the string to its
 * receiveFromCardConfirmAction.
 */
class ReceiveFromCardConfirmAction(activity: MilesActivity) : FunctionReference(1, activity), (String) -> Any? {
    /**
     * JVM descriptor for one String parameter and no return value.
     */
    override fun getSignature(): String = "receiveFromCardConfirmAction(Ljava/lang/String;)V"

    override val name: String get() = "receiveFromCardConfirmAction"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(MilesActivity::class.java)

    override fun invoke(p1: String) {
        (this.receiver as MilesActivity).receiveFromCardConfirmAction(p1)
    }

}
