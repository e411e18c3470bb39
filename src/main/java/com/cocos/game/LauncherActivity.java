/*
 * Starts AppActivity with its own launch extras when it is the task root, then finishes at once
 * with no transition.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LauncherActivity extends  Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When it is not the task root, nothing is started and the activity only finishes.
        super.onCreate(savedInstanceState);
        // 直接启动AppActivity，不需要SDK初始化
        if (isTaskRoot()) {
            // 如果是主任务，启动游戏Activity并传递intent数据
            Intent gameIntent = new Intent(this, AppActivity.class);
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                gameIntent.putExtras(intent.getExtras());
            }
            startActivity(gameIntent);
        }
        // 立即结束LauncherActivity
        finish();
        // Zero for both animation resources suppresses the transition as this activity closes.
        overridePendingTransition(0, 0);
    }
}
