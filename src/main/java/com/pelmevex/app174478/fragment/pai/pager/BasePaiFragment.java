/*
 * Abstract base for pager page fragments that report vertical scrollability and supply a tab
 * title.
 */
package com.pelmevex.app174478.fragment.pai.pager;

import com.pelmevex.app174478.base.BaseFragment;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

public abstract class BasePaiFragment extends BaseFragment
        implements CanScrollVerticallyDelegate {

    public abstract String getTabTitle();

}
