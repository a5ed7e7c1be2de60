package com.welvedor.dku.ui.base;

/**
 * Key listener type of the text fields; only used as a field type.
 */
public interface TextFieldKeyListener
{
}
