package com.fenvanix.medxinterface;

/**
 * Used to handle button click event, sender will be an Object.
 */
public interface ImageButtonClickListener
{
    /**
     * The sender arrives untyped; implementations cast it to the class they expect.
     */
    public void imageButtonClickListener(Object obj);
}
