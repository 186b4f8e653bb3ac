package org.evnero.tikomiles.activity

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * A (String) -> Unit bound to the given activity; calling it forwards the string to that
 * activity's pinConfirmationAction.
 */
class PinConfirmationAction(activity: MilesActivity) : FunctionReference(1, activity), (String) -> Any? {
    /**
     * JVM descriptor for one String parameter and no return value.
     */
    override fun getSignature(): String = "pinConfirmationAction(Ljava/lang/String;)V"

    override val name: String get() = "pinConfirmationAction"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(MilesActivity::class.java)

    override fun invoke(p1: String) {
        (this.receiver as MilesActivity).pinConfirmationAction(p1)
    }

}
