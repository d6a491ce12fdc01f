/*
 * Page fragment that only receives its collaborators: a car-detail holder and an interaction
 * listener, both passed through setters after newInstance(). The nested interface declares the two
 * calls a host must answer: moving the camera by an int type and retrying.
 */
package com.syvolin.car.mirror.fragment;

import com.syvolin.car.mirror.base.BaseFragment;
import com.syvolin.car.mirror.model.CarDetail;

/**
 * The car-condition pager's OBD page (the pager shows only the information page).
 */
public class CarDetailSubOBDFragment extends BaseFragment {

    private CarDetailFragment.CarDetailHolder detailHolder;
    private OnFragmentInteractionListener mListener;

    /**
     * Implemented by the host that is handed in through setmListener.
     */
    public interface OnFragmentInteractionListener {
        void moveCamera(int type);

        void onRetry();
    }

    public static CarDetailSubOBDFragment newInstance() {
        return new CarDetailSubOBDFragment();
    }

    public void setDetailHolder(CarDetailFragment.CarDetailHolder detailHolder) {
        this.detailHolder = detailHolder;
    }

    public void setmListener(OnFragmentInteractionListener listener) {
        this.mListener = listener;
    }

    public void updateFailView(CarDetail carDetail) {
    }
}
