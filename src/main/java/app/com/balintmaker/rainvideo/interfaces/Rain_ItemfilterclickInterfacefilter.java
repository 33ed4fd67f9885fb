package app.com.balintmaker.rainvideo.interfaces;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Told which filter row was chosen, by a tap or when the selected row is bound.
 */
public interface Rain_ItemfilterclickInterfacefilter {

    void onfilterClick(int position, FilterRender filterRender);
}
