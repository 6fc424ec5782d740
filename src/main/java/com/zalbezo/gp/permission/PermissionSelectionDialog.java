package com.zalbezo.gp.permission;

/** The type of EyouSDK's startSelectionDialog field; this build never shows one. */
public class PermissionSelectionDialog {
}
