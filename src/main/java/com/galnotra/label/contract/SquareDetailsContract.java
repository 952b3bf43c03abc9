/*
 * Defines the presenter and view pair for a square detail screen. The presenter handles likes,
 * following and unfollowing, and loading and saving message replies. The view then receives either
 * the full reply list or a single reply to refresh.
 */
package com.galnotra.label.contract;

import com.galnotra.label.base.BasePresenter;
import com.galnotra.label.base.BaseView;
import com.galnotra.label.entity.MessageReplyInfo;

import java.util.List;
import java.util.Map;

/**
 * 广场页面契约
 */
public interface SquareDetailsContract {

    interface Presenter extends BasePresenter {
        //点赞
        void fabulous();
        //关注
        void follow(String relationId, BasePresenter.OnBaseListener onIXListener);

        /**
         * Takes the same relation id and listener type as follow.
         */
        void cancelFollow(String relationId, BasePresenter.OnBaseListener onIXListener);

        //获取所有消息回复
        void findList(Map<String, String> map);

        //保存消息回复
        void saveMsg(Map<String, String> map);

        void test(OnBaseListener listener);
    }

    interface View extends BaseView<Presenter> {
        void showData(List<MessageReplyInfo> dataList);

        void refreshView(MessageReplyInfo lastData);
    }
}
