/*
 * Stand-in for the app-level mapper the data-binding compiler generates (androidx.databinding
 * .DataBinderMapperImpl), which DataBindingUtil loads: it merges the mappers of the modules that
 * hold data-bound layouts. live.ui's mapper brings liveuibase's and the base adapters' with it.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.baijiayun.live.ui.DataBinderMapperImpl());
    }
}
