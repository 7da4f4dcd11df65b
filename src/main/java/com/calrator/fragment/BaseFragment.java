/*
 * Forces every subclass to implement getFragmentName, which returns the name the fragment reports
 * for itself.
 */
package com.calrator.fragment;

import android.support.v4.app.Fragment;

/**
 * 所有Fragment的基类. Each fragment names itself, e.g. for page statistics.
 */
public abstract class BaseFragment extends Fragment {

	public abstract String getFragmentName();

}
