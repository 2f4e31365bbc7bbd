/*
 * Abstract BaseFragment that is itself a ScrollListener and also holds another ScrollListener for
 * subclasses.
 */
package com.pelmevex.app174478.listener;

import com.pelmevex.app174478.base.BaseFragment;

public abstract class ScrollFragment extends BaseFragment implements ScrollListener {
    protected ScrollListener listener;
}
