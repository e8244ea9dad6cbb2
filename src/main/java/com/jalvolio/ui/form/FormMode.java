package com.jalvolio.ui.form;

/**
 * What a form and its controls are doing: showing values, editing them, or being laid out by an
 * administrator (popups and other actions are blocked then).
 */
public enum FormMode
{
	VIEW, EDIT, CONFIGURATION
}
