/*
 * Support-library Fragment base class that logs five lifecycle callbacks through LogUtil, tagging
 * each entry with the runtime class name so entries from different subclasses can be told apart.
 * Every callback calls super before logging, except onCreateView, which logs first and returns the
 * superclass result. A subclass that overrides onCreateView to inflate its own layout loses that
 * log entry unless it calls super.
 */
package com.valmezo.rhtx.wpzs.biz;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmezo.rhtx.wpzs.util.LogUtil;

public class BaseFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        LogUtil.d("onCreate:"+this.getClass().getName());
    }
   
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtil.d("onCreateView:"+this.getClass().getName());
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d("onActivityCreated:"+this.getClass().getName());
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("onDestroy:"+this.getClass().getName());
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d("onDestroyView:"+this.getClass().getName());
    }
}
