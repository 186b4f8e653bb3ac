package org.evnero.data

/**
 * use this enum to add a new Result Types
 *
 * SUCCESS: Used on Success Result
 * INSUCCESS: Used on Insuccess Result
 * INFO: Used on Info Results
 * CODE: Used on successful Code Validation Result
 * CODE_REUSED: Used on successful Code Validation Result but code reused
 */
enum class ResultDialogType {
    /**
     * Declaration order fixes ordinal values; append new types after CODE_REUSED to keep them
     * stable.
     */
    SUCCESS,
    INSUCCESS,
    INFO,
    CODE,
    CODE_REUSED;
}
