package com.fenvanix.commonEnum;

/**
 * Enable and disable states for cancel, wipe and delete, each in plain and video form.
 */
public enum MEDXMEDIATYPE {
    ENABLE_CANCEL,
    DISABLE_CANCEL,
    ENABLE_WIPE,
    ENABLE_DELETE,
    DISABLE_WIPE,
    DISABLE_DELETE,
    VIDEO_CANCEL_ENABLE,
    VIDEO_CANCEL_DISABLE,
    VIDEO_WIPE_ENABLE,
    VIDEO_WIPE_DISABLE,
    VIDEO_DELETE_ENABLE,
    VIDEO_DELETE_DISABLE,
}
