/*
 * Empty fragment base that the refresh fragments in this package extend.
 */
package com.dorteno.hsp.manyu.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
