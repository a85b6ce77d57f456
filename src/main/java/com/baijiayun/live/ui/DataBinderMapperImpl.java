/*
 * Connects this module's data-binding layouts to their generated binding classes. A layout
 * resource id is first turned into a small local code through a sparse table. The view's tag then
 * picks the exact binding class, so layout folder variants that share one resource id get
 * different bindings. Two static nested tables go the other way: tag string to layout id, and
 * variable id to name. Bindings for the base adapters and the live UI base module come from
 * separate mapper instances returned by collectDependencies.
 */
package com.baijiayun.live.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.live.ui.databinding.BjyLayoutPptMenuBindingImpl;
import com.baijiayun.live.ui.databinding.BjyLayoutPptMenuBindingSw480dpImpl;
import com.baijiayun.live.ui.databinding.BjyLayoutPptMenuBindingSw600dpImpl;
import com.baijiayun.live.ui.databinding.BjyPadItemHandsupBindingImpl;
import com.baijiayun.live.ui.databinding.BjyPadLayoutItemOnlineUserBindingImpl;
import com.baijiayun.live.ui.databinding.FragmentHandsupListBindingImpl;
import com.baijiayun.live.ui.databinding.FragmentPadErrorBindingImpl;
import com.baijiayun.live.ui.databinding.ItemPadChatBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes run from 1 to 6 and serve as switch keys. Zero is never used, because a
   * SparseIntArray lookup returns 0 for a missing key.
   */
  private static final int LAYOUT_BJYLAYOUTPPTMENU = 1;

  private static final int LAYOUT_BJYPADITEMHANDSUP = 2;

  private static final int LAYOUT_BJYPADLAYOUTITEMONLINEUSER = 3;

  private static final int LAYOUT_FRAGMENTHANDSUPLIST = 4;

  private static final int LAYOUT_FRAGMENTPADERROR = 5;

  private static final int LAYOUT_ITEMPADCHAT = 6;

  /**
   * Maps R.layout resource ids to the local codes. Its initial capacity of 6 matches the six
   * entries put in below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    // The three folder variants of the ppt menu share this single resource id. They are told apart
    // later by the view's tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bjy_layout_ppt_menu, LAYOUT_BJYLAYOUTPPTMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bjy_pad_item_handsup, LAYOUT_BJYPADITEMHANDSUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bjy_pad_layout_item_online_user, LAYOUT_BJYPADLAYOUTITEMONLINEUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_handsup_list, LAYOUT_FRAGMENTHANDSUPLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pad_error, LAYOUT_FRAGMENTPADERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_pad_chat, LAYOUT_ITEMPADCHAT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a layout id that is not registered, this returns 0, the check fails, and the method
    // returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag records which layout folder variant the view was inflated from. A view without one
      // cannot be matched and throws.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_BJYLAYOUTPPTMENU: {
          // The tag strings are compared in this order. For example, a tag of
          // "layout-sw480dp/bjy_layout_ppt_menu_0" fails the first two checks and yields the
          // sw480dp binding.
          if ("layout-sw600dp/bjy_layout_ppt_menu_0".equals(tag)) {
            return new BjyLayoutPptMenuBindingSw600dpImpl(component, view);
          }
          if ("layout/bjy_layout_ppt_menu_0".equals(tag)) {
            return new BjyLayoutPptMenuBindingImpl(component, view);
          }
          if ("layout-sw480dp/bjy_layout_ppt_menu_0".equals(tag)) {
            return new BjyLayoutPptMenuBindingSw480dpImpl(component, view);
          }
          // A registered layout whose tag matches none of its known variants is rejected here
          // instead of returning null.
          throw new IllegalArgumentException("The tag for bjy_layout_ppt_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_BJYPADITEMHANDSUP: {
          if ("layout/bjy_pad_item_handsup_0".equals(tag)) {
            return new BjyPadItemHandsupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bjy_pad_item_handsup is invalid. Received: " + tag);
        }
        case  LAYOUT_BJYPADLAYOUTITEMONLINEUSER: {
          if ("layout/bjy_pad_layout_item_online_user_0".equals(tag)) {
            return new BjyPadLayoutItemOnlineUserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bjy_pad_layout_item_online_user is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHANDSUPLIST: {
          if ("layout/fragment_handsup_list_0".equals(tag)) {
            return new FragmentHandsupListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_handsup_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPADERROR: {
          if ("layout/fragment_pad_error_0".equals(tag)) {
            return new FragmentPadErrorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pad_error is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPADCHAT: {
          if ("layout/item_pad_chat_0".equals(tag)) {
            return new ItemPadChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_pad_chat is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup is done.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Every path in this method returns null. For a registered layout, however, a first view
    // without a tag still throws.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Both a null tag and a tag missing from the table give 0. For example, any of the three ppt
    // menu tags gives R.layout.bjy_layout_ppt_menu.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Keys 0 through 9 are present in the table. Any other id returns null, because
    // SparseArray.get returns null when the key is absent.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Each call builds a new list holding two new mapper instances.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.baijiayun.liveuibase.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Holds ten names keyed 0 through 9, filled once when the class is first loaded.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(10);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "chatFragment");
      sKeys.put(2, "checkUnique");
      sKeys.put(3, "errorFragment");
      sKeys.put(4, "errorModel");
      sKeys.put(5, "handsupViewModel");
      sKeys.put(6, "message");
      sKeys.put(7, "pptviewmodel");
      sKeys.put(8, "user");
      sKeys.put(9, "viewmodel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Maps eight tag strings to layout ids. The three ppt menu tags all map to the same resource
     * id.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(8);

    static {
      sKeys.put("layout-sw600dp/bjy_layout_ppt_menu_0", R.layout.bjy_layout_ppt_menu);
      sKeys.put("layout/bjy_layout_ppt_menu_0", R.layout.bjy_layout_ppt_menu);
      sKeys.put("layout-sw480dp/bjy_layout_ppt_menu_0", R.layout.bjy_layout_ppt_menu);
      sKeys.put("layout/bjy_pad_item_handsup_0", R.layout.bjy_pad_item_handsup);
      sKeys.put("layout/bjy_pad_layout_item_online_user_0", R.layout.bjy_pad_layout_item_online_user);
      sKeys.put("layout/fragment_handsup_list_0", R.layout.fragment_handsup_list);
      sKeys.put("layout/fragment_pad_error_0", R.layout.fragment_pad_error);
      sKeys.put("layout/item_pad_chat_0", R.layout.item_pad_chat);
    }
  }
}
