/*
 * Holds one fixed int identifier per named array, letting other code refer to each array by a
 * constant instead of a raw number; it has only static constants, with no state or behaviour.
 */
package org.evnero.registeraction;

public final class R$array {
   /**
    * Each value differs from every other one here, so code should compare against these names
    * rather than the literal numbers.
    */
   public static final int actionTypes = 2130903040;
   public static final int cameroonCardActivatorActions = 2130903041;
   public static final int cameroonClinicActions = 2130903042;
   public static final int demoNoRoleActions = 2130903044;
   public static final int ethiopiaClinicActions = 2130903045;
   public static final int indiaClinicActions = 2130903046;
   public static final int indiaPharmacyActions = 2130903047;
   public static final int indiaTikoPartnerActions = 2130903048;
   public static final int kenyaClinicActions = 2130903049;
   public static final int kenyaPharmacyActions = 2130903050;
   public static final int kenyaProAgentActions = 2130903051;
   public static final int kenyaTikoPartnerActions = 2130903052;
   public static final int malawiClinicActions = 2130903055;
   public static final int maximoProviderActions = 2130903056;
   public static final int waterfrontProAgentActions = 2130903060;
}
