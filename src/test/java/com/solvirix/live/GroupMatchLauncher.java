/*
 * Starts the BackendServer, signs the user in from it and registers room streams for two of the
 * three matched users. It then opens GroupMatchLivingFragment in CommonContainerActivity with a
 * Bundle built from a hand-made RandomMatchEntity, lets the main looper run for three seconds and
 * prints the visible texts.
 */
package com.solvirix.live;

import static com.solvirix.live.MainLooperWaits.idleFor;

import android.app.Activity;
import android.content.Intent;

import com.common.architecture.base.mvvm.viewmodel.BaseViewModel;
import com.solvirix.live.data.DataRepository;
import com.solvirix.live.data.source.http.response.RandomMatchChildEntity;
import com.solvirix.live.data.source.http.response.RandomMatchEntity;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;
import com.solvirix.live.module.common.CommonContainerActivity;
import com.solvirix.live.module.live.groupmatch.GroupMatchLivingFragment;
import com.zego.helper.ZGBaseHelper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import backend.BackendServer;

/**
 * The README's group match example: with the user signed in, the RandomMatchEntity a random match
 * would hand over (a live room and three matched users, two of them publishing) opens the room in
 * CommonContainerActivity, and the texts the room shows are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMatchLauncher {

    public static void main(String[] args) {
        // Exit status 0 when the test passed and 1 when it failed.
        System.exit(JUnitCore.runClasses(GroupMatchLauncher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start(0);
        LocalDataSourceImpl.getInstance().setServerBaseUrl(backend.baseUrl());
        backend.me.put("uid", 1).put("name", "Me");
        // Loads the user's info from the server seeded just above before the room opens, so the
        // room starts with a signed-in user.
        MainLooperWaits.fetch(DataRepository.getInstance()::fetchUserInfo);
        // Streams are registered for uids 11 and 12 only, so Ana and Bea publish and Cleo (13)
        // does not.
        ZGBaseHelper.sharedInstance().addRoomStream("11");
        ZGBaseHelper.sharedInstance().addRoomStream("12");
        RandomMatchEntity entity = new RandomMatchEntity("group-1", new ArrayList<>(Arrays.asList(
                new RandomMatchChildEntity(11, "Ana", "", "room-11", 0, -1),
                new RandomMatchChildEntity(12, "Bea", "", "room-12", 0, -1),
                new RandomMatchChildEntity(13, "Cleo", "", "room-13", 0, -1))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonContainerActivity.class)
                .putExtra(BaseViewModel.ParameterField.CLASS, GroupMatchLivingFragment.class.getName())
                .putExtra(BaseViewModel.ParameterField.PAGE_NODE, "readme")
                .putExtra(BaseViewModel.ParameterField.BUNDLE, GroupMatchLivingFragment.create(entity));
        Activity room = Robolectric.buildActivity(CommonContainerActivity.class, intent).setup().get();
        // The room gets a single three-second idle before its texts are read, with no sleep or
        // repeated looper rounds as in the other launchers.
        idleFor(3000);
        System.out.println("Opened the group match room (Ana and Bea streaming):");
        AppLauncher.print(room.getWindow().getDecorView());
        backend.stop();
    }
}
