/*
 * Empty settings class with no fields, methods or state.
 */
package com.renrira.ssms.config.settings;

public class StudentSetting {
}
