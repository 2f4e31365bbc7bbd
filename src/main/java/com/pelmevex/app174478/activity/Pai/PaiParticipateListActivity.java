package com.pelmevex.app174478.activity.Pai;

/**
 * The users who posted in a topic (side/topic-user-list); the topic id comes as text in the
 * "topicId" extra. It is the like list's screen, asked for the topic's users.
 */
public class PaiParticipateListActivity extends PaiLikeListActivity {
}
