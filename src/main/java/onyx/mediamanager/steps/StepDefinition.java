package onyx.mediamanager.steps;

import onyx.mediamanager.MainMenuButtonInfo;

/**
 * The steps of the media and mode workflows with their IDs and their localized names and
 * descriptions (looked up through {@link StepUtils} under the ID, and the ID followed by
 * DESCRIPTION_SUFFIX).
 */
public enum StepDefinition
{
    /**
     * The constant names are the IDs and the resource keys. Renaming a constant changes both the
     * ID and the texts it finds.
     */
    ADD_EDIT_MODE_STEP,
    BLACK_GENERATION_STEP,
    CALIBRATION_SWATCH_STEP,
    EDIT_MEDIA_STEP,
    GREY_BALANCE_PROFILE_STEP,
    GREY_BALANCE_TABLE_STEP,
    ICC_REVISED_SWATCH_STEP,
    ICC_SWATCH_STEP,
    INK_LIMITS_SWATCH_STEP,
    INK_RESTRICTIONS_STEP,
    MEDIA_ADD_MODE_SUCCESS_STEP,
    MEDIA_EDIT_MODE_SUCCESS_STEP,
    MEDIA_FOR_MODE_STEP,
    MEDIA_SETTINGS_STEP,
    MODE_CREATED_FINISHED_STEP,
    MODE_EDIT_FINISHED_STEP,
    MODE_SETTINGS_STEP,
    NEW_MEDIA_STEP,
    PRINTER_SETTINGS_STEP,
    PRINT_TEST_IMAGE_STEP,
    RECALIBRATION_SWATCH_STEP,
    SELECT_MODE_STEP,
    VAR_DOT_TRANSITION_STEP;

    /** Added to the ID to form the resource key of the description. */
    private static final String DESCRIPTION_SUFFIX = MainMenuButtonInfo.A_B_C_D("");

    /**
     * @return the ID of the step, unique among the steps
     */
    public String getID()
    {
        // IDs are unique because enum constant names are.
        return name();
    }

    /**
     * @return the localized name of the step
     */
    public String getName()
    {
        return StepUtils.getString(getID());
    }

    /**
     * @return the localized description (headline) of the step
     */
    public String getDescription()
    {
        // The description key is the ID followed by DESCRIPTION_SUFFIX.
        return StepUtils.getString(getID() + DESCRIPTION_SUFFIX);
    }
}
