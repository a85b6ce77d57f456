package com.dranevia.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dranevia.bean.user.UserInfoBean;
import com.dranevia.helper.config.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoredSettingsTest {

    @Test
    public void reminderShowsUntilMarkedAndFastRequestsAreCaught() throws InterruptedException {
        ConfigManager config = ConfigManager.getInstance();
        assertTrue(config.needShowReminder());
        config.showReminder();
        assertFalse(config.needShowReminder());

        assertFalse(ConfigManager.isFastReq());
        Thread.sleep(5);
        assertTrue(ConfigManager.isFastReq());
    }

    @Test
    public void accountChangesReachSubscribersOnlyWhenTheWatchedFieldChanges() {
        AccountHelper account = AccountHelper.getInstance();
        account.logout();
        assertFalse(account.isLogin());
        ObjectToObservableHelper.init(UserInfoBean.class, account.getInfo());
        List<UserInfoBean> changes = new ArrayList<>();
        ObjectToObservableHelper.getInstance(UserInfoBean.class)
                .subscribe(this, wrapper -> changes.add(wrapper.getContent()), new String[]{"id"});

        account.login(GsonHelper.getGsonInstance().fromJson("{\"id\":7}", UserInfoBean.class));
        assertTrue(account.isLogin());
        assertEquals(1, changes.size());
        assertEquals(7, changes.get(0).getId());

        account.saveInfo(GsonHelper.getGsonInstance().fromJson("{\"id\":7}", UserInfoBean.class));
        assertEquals(1, changes.size());

        account.saveInfo(GsonHelper.getGsonInstance().fromJson("{\"id\":8}", UserInfoBean.class));
        assertEquals(2, changes.size());
        assertEquals(8, changes.get(1).getId());

        account.logout();
        assertFalse(account.isLogin());
        assertEquals(3, changes.size());
        assertNull(changes.get(2));
    }
}
