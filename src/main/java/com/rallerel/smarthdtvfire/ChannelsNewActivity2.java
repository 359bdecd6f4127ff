/*
 * The same live TV screen, with only the layout swapped for the list one.
 */
package com.rallerel.smarthdtvfire;

/**
 * Live TV as a list.
 */
public class ChannelsNewActivity2 extends ChannelsNewActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_channels_list;
    }
}
