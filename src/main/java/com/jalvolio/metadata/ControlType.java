package com.jalvolio.metadata;

/**
 * The kinds of form control that edit an attribute.
 */
public enum ControlType
{
	TEXT_FIELD, TEXT_AREA, CHECKBOX, SELECT, POPUP_LIST, RADIO_BUTTON, PASSWORD, FILE_ATTACHMENT, CUSTOM
}
