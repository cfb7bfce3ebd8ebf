/*
 * Checks three screens under Robolectric. Invite shows and shares the refer code, Group lists the
 * users who registered with a code, and ContactUs writes a mail to the address it shows.
 */
package com.lorratec.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lorratec.money.Activity.ContactUs;
import com.lorratec.money.Activity.Group;
import com.lorratec.money.Activity.Home;
import com.lorratec.money.Activity.Invite;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InviteGroupContactTest extends Screens {

    @Test
    public void inviteSharesTheReferCode() {
        register("rita@example.com", "9876543210", "");
        Invite invite = Robolectric.buildActivity(Invite.class).setup().get();
        assertEquals("Refer code : " + myCode(), text(invite, R.id.tv_refercode));

        find(invite.findViewById(android.R.id.content), "Share").performClick();
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent sits inside the chooser's EXTRA_INTENT, so it is unwrapped before its
        // action and text are checked.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(myCode()));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("http://play.google.com/store/apps/details?id=com.lorratec.money"));
    }

    @Test
    public void groupListsTheUsersWhoJoinedWithTheCode() {
        register("omar@example.com", "9876543210", "");
        String omar = myCode();
        // sara and tom register with omar's code, so both are expected to land in omar's
        // referlist.
        register("sara@example.com", "9123456780", omar);
        register("tom@example.com", "9000000000", omar);

        // Signing back in as omar makes Group read his referlist rather than tom's.
        signIn("omar@example.com");
        Group group = Robolectric.buildActivity(Group.class).setup().get();
        // idle lets the value listener deliver before the list is read.
        idle();
        ListView list = group.findViewById(R.id.groupList);
        assertEquals(2, list.getAdapter().getCount());
        // Names are expected in the order the users registered.
        assertEquals("sara", list.getAdapter().getItem(0));
        assertEquals("tom", list.getAdapter().getItem(1));

        // Back from Group is expected to start Home.
        group.onBackPressed();
        next(group, Home.class);
    }

    @Test
    public void contactUsWritesAnEmailToTheAddressShown() {
        ContactUs contact = Robolectric.buildActivity(ContactUs.class).setup().get();
        // The address is read from the screen, so the test holds for whichever address the string
        // resource gives.
        String address = text(contact, R.id.tv_contact_email);

        find(contact.findViewById(android.R.id.content), "Email us").performClick();
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + address, mail.getDataString());
    }
}
