/*
 * Empty base class over the framework android.app.Fragment that adds no behavior.
 */
package com.fenvanix.fragments;

import android.app.Fragment;

public class MEParentFragment extends Fragment 
{
}
