/*
 * Presenter for the square detail contract, with one method for each presenter operation. Building
 * it wires both sides together, because the constructor hands this object to the given view
 * through setPresenter.
 */
package com.galnotra.label.contractimpl;

import com.galnotra.label.base.BasePresenter;
import com.galnotra.label.contract.SquareDetailsContract;

import java.util.Map;

public class SquareDetailsContractImpl implements SquareDetailsContract.Presenter {
    private SquareDetailsContract.View view;
    public SquareDetailsContractImpl(SquareDetailsContract.View view1) {
        view = view1;
        // The view gets a reference to this presenter before the constructor returns, and a null
        // view throws here.
        view.setPresenter(this);
    }

    @Override
    public void fabulous() {

    }

    @Override
    public void follow(String relationId, OnBaseListener onIXListener) {

    }

    @Override
    public void cancelFollow(String relationId, OnBaseListener onIXListener) {

    }

    @Override
    public void findList(Map<String, String> map) {

    }

    @Override
    public void saveMsg(Map<String, String> map) {

    }

    @Override
    public void test(OnBaseListener listener) {
    }


}
