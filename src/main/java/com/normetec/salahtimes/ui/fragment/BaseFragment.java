package com.normetec.salahtimes.ui.fragment;

import androidx.fragment.app.Fragment;

import com.normetec.salahtimes.ui.activity.BaseActivity;
import com.normetec.salahtimes.utils.BusProvider;
import com.normetec.salahtimes.utils.ConnectivityReceiver;

/**
 * Shows the busy dialog through its BaseActivity (nothing before it is attached), receives bus
 * events while resumed and, once destroyed, no connectivity changes.
 */
public class BaseFragment extends Fragment {

    public void showBusy() {
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).showBusy();
    }

    public void hideBusy() {
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).hideBusy();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    /** A page destroyed while shown stops taking connectivity changes. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ConnectivityReceiver.connectivityReceiverListener == this) ConnectivityReceiver.connectivityReceiverListener = null;
    }
}
