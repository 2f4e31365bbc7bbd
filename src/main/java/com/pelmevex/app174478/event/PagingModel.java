package com.pelmevex.app174478.event;

/**
 * Bus event posted when the user followed or unfollowed someone opened from an active-user list:
 * from24h is set for the 24 h list, fromTotal for the all-time list; position is the row in that
 * list and followState the new follow state (1 followed, 0 not).
 */
public class PagingModel {
    private boolean from24h;
    private boolean fromTotal;
    private int followState;
    private int position;

    public boolean isFrom24h() {
        return from24h;
    }

    public void setFrom24h(boolean from24h) {
        this.from24h = from24h;
    }

    public boolean isFromTotal() {
        return fromTotal;
    }

    public void setFromTotal(boolean fromTotal) {
        this.fromTotal = fromTotal;
    }

    public int getFollowState() {
        return followState;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
