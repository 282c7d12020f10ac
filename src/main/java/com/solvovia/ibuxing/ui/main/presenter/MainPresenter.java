/*
 * Runs the main screen's server work and hands the results to the MainView: the user's gold, the
 * update check, the exit and new-user red packages, repair and surprise gold, and the
 * installed-app report. Every successful gold grant is followed by loadUserGold(false), so the
 * shown balance is reloaded after each claim. The update check is a static method that
 * SettingPresenter shares. Its handled outcomes (dialog, forced download, no newer version,
 * refusal, network failure) each run the caller's callback. Tab switching goes through EventBus,
 * not through the view.
 */
package com.solvovia.ibuxing.ui.main.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.solvovia.ibuxing.app.api.TaskApi;
import com.solvovia.ibuxing.app.api.client.TaskApiClient;
import com.solvovia.ibuxing.base.BaseEntity;
import com.solvovia.ibuxing.base.BasePresenter;
import com.solvovia.ibuxing.callback.PresenterCallback;
import com.solvovia.ibuxing.common.request.TaskRequestBuilder;
import com.solvovia.ibuxing.hotfix.ApplicationDelegate;
import com.solvovia.ibuxing.listener.DialogActionListener;
import com.solvovia.ibuxing.ui.main.bean.DetainmentRedPackageBean;
import com.solvovia.ibuxing.ui.main.bean.ReceiveSupriseGoldBean;
import com.solvovia.ibuxing.ui.main.bean.RedPackageBean;
import com.solvovia.ibuxing.ui.main.bean.RepairGoldBean;
import com.solvovia.ibuxing.ui.main.bean.UpdateInfoEntity;
import com.solvovia.ibuxing.ui.main.bean.UserCtrInfoBean;
import com.solvovia.ibuxing.ui.main.contract.MainView;
import com.solvovia.ibuxing.ui.main.widget.BottomBar;
import com.solvovia.ibuxing.utils.DialogUtil;
import com.solvovia.ibuxing.utils.event.RefreshUIEvent;
import com.solvovia.ibuxing.utils.net.Common4Subscriber;
import com.solvovia.ibuxing.utils.net.RxUtil;
import com.solvovia.ibuxing.utils.update.UpdateAgentDownload;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import io.reactivex.disposables.Disposable;

/**
 * Main screen: gold, update check, red packages, repair and surprise gold, ads config.
 */
public class MainPresenter extends BasePresenter<MainView> {
    private final TaskApi api;

    @Inject
    public MainPresenter(TaskApiClient client) {
        this.api = client.getApi();
    }

    /**
     * The user's gold; needReportApps also reports the installed apps (the first load).
     */
    public void loadUserGold(boolean needReportApps) {
        // Only the gold is taken from the answer. needReportApps is passed through unchanged, so
        // the view decides whether to report apps.
        call(api.userInfo(emptyBody()), new Common4Subscriber<UserCtrInfoBean>() {
            @Override
            public void getData(UserCtrInfoBean bean) {
                if (mView != null && bean.getData() != null) {
                    mView.updateGold(bean.getData().getGold(), needReportApps);
                }
            }

            @Override
            public void netConnectError() {
                if (mView != null) mView.netError();
            }
        });
    }

    public void checkUpdate(Activity activity, Runnable callback) {
        // The returned subscription is added to this presenter's through addSubscribe.
        addSubscribe(checkUpdate(api, activity, callback));
    }

    /**
     * Asks the server for a version newer than the app's and offers it. The callback runs when the
     * check has ended.
     */
    static Disposable checkUpdate(TaskApi api, Activity activity, Runnable callback) {
        Map<String, Object> map = new HashMap<>();
        // Defaults used when the package lookup fails: code 0 and an empty name are sent, so any
        // server version above 0 is then offered.
        int versionCode = 0;
        String versionName = "";
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        map.put("versionCode", versionCode);
        map.put("versionName", versionName);
        // Copied into a final local so the subscriber can compare against it.
        final int current = versionCode;
        // Subscribed here with rxSchedulerHelper rather than through call, because the static
        // method has no presenter. The caller keeps the returned Disposable.
        return api.checkUpdate(TaskRequestBuilder.build(map))
                .compose(RxUtil.<UpdateInfoEntity>rxSchedulerHelper())
                .subscribeWith(new Common4Subscriber<UpdateInfoEntity>() {
                    @Override
                    public void getData(UpdateInfoEntity bean) {
                        UpdateInfoEntity.UpdateInfoBean info = bean.getData();
                        // Only a strictly higher versionCode counts. Server 12 against app 12 runs
                        // the callback at once; server 13 shows the dialog. A finishing activity
                        // also skips the dialog and runs the callback.
                        if (info != null && info.getVersionCode() > current && !activity.isFinishing()) {
                            showUpdateDialog(activity, info, callback);
                        } else {
                            callback.run();
                        }
                    }

                    @Override
                    public void showExtraOp(String code, String msg) {
                        callback.run();
                    }

                    @Override
                    public void netConnectError() {
                        callback.run();
                    }
                });
    }

    /**
     * A forced update downloads at once; otherwise the dialog's button starts the download. The
     * finished APK is handed to the installer. The check ends when the dialog is closed.
     */
    private static void showUpdateDialog(Activity activity, UpdateInfoEntity.UpdateInfoBean info, Runnable callback) {
        // The force flag is the string "1"; any other value, null included, gives the optional
        // dialog.
        if (TextUtils.equals("1", info.getForceUpdate())) {
            // The forced download starts at once, and the callback runs straight after it without
            // waiting for the download.
            new UpdateAgentDownload(activity, info, "", false, false, true, null).check();
            callback.run();
            return;
        }
        // The dismiss listener runs the callback however the dialog closes, by either button or by
        // back.
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 v" + info.getVersionName())
                .setMessage(info.getContent())
                .setPositiveButton("立即更新", (dialog, which) ->
                        new UpdateAgentDownload(activity, info, "", true, false, true, null).check())
                .setNegativeButton("以后再说", null)
                .setOnDismissListener(dialog -> callback.run())
                .show();
    }

    /**
     * The exit red package offer.
     */
    public void loadDetainmentInfo() {
        // Only success is handled; when the request fails, the offer is simply not set.
        call(api.detainmentInfo(emptyBody()), new Common4Subscriber<DetainmentRedPackageBean>() {
            @Override
            public void getData(DetainmentRedPackageBean bean) {
                if (mView != null) mView.setDetainmentRedPackage(bean);
            }
        });
    }

    /**
     * Takes the exit red package and shows what it gave.
     */
    public void loadDetainmentRedPackage() {
        call(api.receiveDetainment(emptyBody()), new Common4Subscriber<DetainmentRedPackageBean>() {
            @Override
            public void getData(DetainmentRedPackageBean bean) {
                // A success without data shows nothing and does not reload the gold.
                if (mView == null || bean.data == null) return;
                // The stored offer is updated before the dialog shows what was received, and the
                // gold reload then picks up the new amount.
                mView.setDetainmentRedPackage(bean);
                mView.showDetainmentDialog(bean);
                loadUserGold(false);
            }

            @Override
            public void netConnectError() {
                if (mView != null) mView.netError();
            }
        });
    }

    /**
     * The new-user red package: when the server still offers it, its dialog; opening it takes the
     * package and shows the amount. The callback's onSuccess ends the step (also when nothing is
     * offered), onSwitchTab asks for the earn tab.
     */
    public void showRedPackage(Context context, PresenterCallback callback) {
        call(api.newUserRedPackageInfo(emptyBody()), new Common4Subscriber<RedPackageBean>() {
            @Override
            public void getData(RedPackageBean bean) {
                if (mView == null) return;
                // Anything other than show == 1, including a missing data block, counts as no
                // offer and ends the step at once.
                if (bean.data == null || bean.data.show != 1) {
                    callback.onSuccess();
                    return;
                }
                // The cast needs the passed context to be an Activity.
                DialogUtil.redPackageDialog((Activity) context, new DialogActionListener() {
                    @Override
                    public void onConfirm() {
                        receiveNewUserRedPackage(context, callback);
                    }

                    @Override
                    public void onCancel() {
                        callback.onSuccess();
                    }
                });
            }

            @Override
            public void showExtraOp(String code, String msg) {
                // A refusal also ends the step. A network failure is not overridden here, so it
                // takes the subscriber's default handling.
                callback.onSuccess();
            }
        });
    }

    private void receiveNewUserRedPackage(Context context, PresenterCallback callback) {
        call(api.receiveNewUserRedPackage(emptyBody()), new Common4Subscriber<RedPackageBean>() {
            @Override
            public void getData(RedPackageBean bean) {
                if (mView == null) return;
                // The gold reload is started before the open dialog is shown.
                loadUserGold(false);
                // Opening the dialog ends the step and then asks for the earn tab; closing it only
                // ends the step.
                DialogUtil.redPackageOpenDialog(context, String.valueOf(bean.data.amount),
                        new com.solvovia.ibuxing.listener.PresenterCallback() {
                            @Override
                            public void onOpen() {
                                callback.onSuccess();
                                callback.onSwitchTab();
                            }

                            @Override
                            public void onClose() {
                                callback.onSuccess();
                            }
                        });
            }

            @Override
            public void showExtraOp(String code, String msg) {
                // A refused claim ends the step without a dialog.
                callback.onSuccess();
            }

            @Override
            public void netConnectError() {
                if (mView != null) mView.netError();
            }
        });
    }

    /**
     * Repair gold offer.
     */
    public void loadRepairGold() {
        call(api.repairGold(emptyBody()), new Common4Subscriber<RepairGoldBean>() {
            @Override
            public void getData(RepairGoldBean bean) {
                // getData() is passed even when null, so the view decides whether there is
                // anything to offer.
                if (mView != null) mView.showRepairGoldDialog(bean.getData());
            }
        });
    }

    /**
     * Grants the repair gold; it is offered once per launch.
     */
    public void reportRepairCoin(int gold) {
        Map<String, Object> map = new HashMap<>();
        map.put("gold", gold);
        call(api.reportRepairCoin(TaskRequestBuilder.build(map)), new Common4Subscriber<BaseEntity>() {
            @Override
            public void getData(BaseEntity bean) {
                // Cleared only on success, so a failed report leaves isRepairReq as it was.
                ApplicationDelegate.isRepairReq = false;
                loadUserGold(false);
            }

            @Override
            public void netConnectError() {
                if (mView != null) mView.netError();
            }
        });
    }

    /**
     * Surprise gold of a tab (key "1" user tab, "2" video tab).
     */
    public void receiveSupriseGold(String key) {
        Map<String, Object> map = new HashMap<>();
        // Builds the same body as receiveSupriseGoldByKey; only the endpoint differs.
        map.put("key", key);
        call(api.receiveSupriseGold(TaskRequestBuilder.build(map)), new Common4Subscriber<ReceiveSupriseGoldBean>() {
            @Override
            public void getData(ReceiveSupriseGoldBean bean) {
                if (mView != null && bean.data != null) {
                    mView.showSupriseGoldDialog(bean, true, key);
                    loadUserGold(false);
                }
            }
        });
    }

    /**
     * Doubles the surprise gold of that key (after its video).
     */
    public void receiveSupriseGoldByKey(String key) {
        Map<String, Object> map = new HashMap<>();
        map.put("key", key);
        call(api.doubleSupriseGold(TaskRequestBuilder.build(map)), new Common4Subscriber<ReceiveSupriseGoldBean>() {
            @Override
            public void getData(ReceiveSupriseGoldBean bean) {
                if (mView != null && bean.data != null) {
                    // Only the amount goes to this dialog, unlike the first claim, which passes
                    // the whole bean and its key.
                    mView.showWalkBullAdDialog(bean.data.amount);
                    loadUserGold(false);
                }
            }
        });
    }

    public void loadAdsConfig() {
        // Null callback, so nothing waits on the reload.
        requestAdsConfig(api, null);
    }

    /**
     * A "tabIndex" in the extras selects that tab (MainActivity switches on event code 7).
     */
    public void selectMainIndex(Bundle extras, BottomBar bottomBar) {
        // extras.get accepts any type, so an int or a string index both work. String.valueOf turns
        // it into the event's text, for example 2 becomes "2".
        Object tabIndex = extras.get("tabIndex");
        // Without a bottom bar no event is posted, even though the bar itself is not used to
        // switch.
        if (tabIndex != null && bottomBar != null) {
            EventBus.getDefault().post(new RefreshUIEvent(7, String.valueOf(tabIndex)));
        }
    }

    /**
     * Deletes the files UpdateAgentDownload left in the app's download folder.
     */
    public void clearDownloadDir(Context context) {
        // listFiles returns null when the folder is missing or cannot be listed, which ends here
        // with nothing deleted.
        File[] files = UpdateAgentDownload.getDownloadDir(context).listFiles();
        if (files == null) return;
        for (File f : files) {
            // Only plain files directly in the folder are removed; subfolders stay, and the result
            // of each delete is ignored.
            if (f.isFile()) {
                f.delete();
            }
        }
    }

    /**
     * Reports the package names of the installed apps.
     */
    public void reportAppList(Context context) {
        List<String> apps = new ArrayList<>();
        // Flag 0 lists every installed package this app can see, without extra details.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            apps.add(info.packageName);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("apps", apps);
        // The answer is ignored; the report is sent and not followed up.
        call(api.reportAppList(TaskRequestBuilder.build(map)), new Common4Subscriber<BaseEntity>() {
            @Override
            public void getData(BaseEntity bean) {
            }
        });
    }

    /**
     * MainActivity asks for no permission of its own; nothing waits on a result.
     */
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
