package com.baijiayun.liveuibase.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import org.robolectric.RuntimeEnvironment;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.error.ErrorFragment;
import com.baijiayun.liveuibase.error.ErrorViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The first commit's generated bindings against the layouts they map.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneratedBindingTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final LayoutInflater inflater = LayoutInflater.from(context);

    @Test
    public void viewBindingInflatesItsLayoutAndBindsEveryView() {
        UibaseDialogRollCallBinding binding = UibaseDialogRollCallBinding.inflate(inflater);
        assertSame(binding.getRoot().findViewById(R.id.tv_roll_call_tip), binding.tvRollCallTip);
        assertSame(binding.getRoot().findViewById(R.id.tv_roll_call_container), binding.tvRollCallContainer);
        assertSame(binding.getRoot().findViewById(R.id.tv_roll_call_answer), binding.tvRollCallAnswer);

        UibaseWindowResponderBinding responder = UibaseWindowResponderBinding.inflate(inflater);
        assertSame(responder.getRoot().findViewById(R.id.responder_publish_btn), responder.responderPublishBtn);
    }

    @Test
    public void bindingAViewThatLacksAnIdNamesTheMissingId() {
        View rollCall = UibaseDialogRollCallBinding.inflate(inflater).getRoot();
        try {
            UibaseSimpleTipsDialogBinding.bind(rollCall);
            fail("bound a layout without the views");
        } catch (NullPointerException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Missing required view with ID: "));
        }
    }

    @Test
    public void dataBindingMapsTheErrorPageAndShowsTheModel() {
        UibaseFragmentErrorBinding binding = DataBindingUtil.inflate(inflater, R.layout.uibase_fragment_error, null, false);
        assertTrue(binding instanceof UibaseFragmentErrorBindingImpl);
        ErrorViewModel model = new ErrorViewModel();
        model.init(ErrorFragment.ErrorType.ERROR_HANDLE_REENTER, "room is full", "enter again", "");
        binding.setErrorModel(model);
        binding.setErrorFragment(new ErrorFragment());
        binding.executePendingBindings();

        assertEquals("room is full", binding.fragmentErrorReason.getText().toString());
        assertEquals("enter again", binding.baseErrorFragmentPositiveBtn.getText().toString());
        // an empty negative text keeps the default label, which is shown
        assertEquals("退出", binding.baseErrorFragmentNegativeBtn.getText().toString());
        assertEquals(View.VISIBLE, binding.baseErrorFragmentNegativeBtn.getVisibility());
        assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
    }
}
