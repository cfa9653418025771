package com.solvirix.live.data.source.http.response;

import com.solvirix.live.data.im.IMUserFactory;
import com.solvirix.live.module.live.groupmatch.GroupMatchAvatar;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group random match: the group's live room id (empty when no one in it is live) and the users
 * matched into it.
 */
public class RandomMatchEntity implements Serializable {
    private final String groupRealRoomId;
    private final ArrayList<RandomMatchChildEntity> userList;

    public RandomMatchEntity(String groupRealRoomId, ArrayList<RandomMatchChildEntity> userList) {
        this.groupRealRoomId = groupRealRoomId;
        this.userList = userList;
    }

    public String getGroupRealRoomId() {
        return groupRealRoomId;
    }

    public ArrayList<RandomMatchChildEntity> getUserList() {
        return userList;
    }

    /** The matched users still in the match. */
    public ArrayList<GroupMatchAvatar> getIMUsers() {
        // Builds a new list on every call and keeps userList's order; userList must not be null.
        ArrayList<GroupMatchAvatar> users = new ArrayList<>();
        for (RandomMatchChildEntity child : userList) {
            // Users who left stay in userList but are never returned here.
            if (!child.isExit()) {
                users.add(new GroupMatchAvatar(IMUserFactory.createIMUser(child)));
            }
        }
        return users;
    }
}
