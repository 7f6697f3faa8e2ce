/*
 * Tests the table's action rules against the client's PokerTable model and on-screen widgets. Each
 * test logs in, watches a chosen table, sits, and polls pendingRequest inside await. Requests it
 * does not need are answered with '2' so the hand keeps moving. offered recomputes the expected
 * caption and amount of each of the three buttons from the request, the seat and the table config.
 * tableOnServer reads the test server's table map by reflection, so the amount the server received
 * can be checked.
 */
package com.mopoclient.platform;

import static com.mopoclient.platform.Emu.*;
import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import unnamed.HandAction;
import unnamed.ItemList;
import unnamed.PlayerInfo;
import unnamed.PokerTable;
import unnamed.RaiseWidget;
import unnamed.XScrollbar;

/** The table's action rules: what the turn buttons offer, and raise amounts kept within min..max. */
public class TableRulesTest {

    @Test
    public void turnButtonsOfferWhatTheRequestAllows() throws Exception {
        freshLogin();
        watch(0, 0, 0, 111); // fixed limit 1/2, heads-up
        final PokerTable t = table();
        sit(null);
        final Set<Integer> seen = new HashSet<Integer>();
        await("a hand with blind, check or call, and bet or raise requests", 90000, () -> {
            HandAction pr = t.pendingRequest;
            // A request is judged only while it is unsent and its button is shown, so it is not
            // checked again after being answered.
            if (pr != null && !pr.sent && visible(421)) {
                // The inner await allows for the buttons to update a moment after the request
                // arrives.
                await("buttons of " + pr.actions[0], () -> offered(t, pr));
                seen.add((int) pr.actions[0]);
                if (pr.actions.length > 1) {
                    seen.add((int) pr.actions[1]);
                }
                key('2');
            }
            // The wait ends once a result is shown and a blind (14 or 15), a call or check (16 or
            // 17) and a bet or raise (24 or 25) have each been seen.
            return t.resultText != null && (seen.contains(14) || seen.contains(15))
                    && (seen.contains(16) || seen.contains(17)) && (seen.contains(24) || seen.contains(25));
        });
        TableTest.leave();
    }

    /** Whether the three buttons show what pr and the table allow. */
    static boolean offered(PokerTable t, HandAction pr) {
        PlayerInfo me = t.getLocalSeat();
        String call, callText = "";
        switch (pr.actions[0]) {
            case 16:
                call = "CALL";
                // The call amount is whatever matches the current bet, capped by the stack: with
                // currentBet 2, me.bet 1 and stack 50, the amount is 1.
                callText = ItemList.formatChipsGrouped(Math.min(t.config.currentBet - me.bet, me.stack), false);
                break;
            case 17:
                call = "CHECK";
                break;
            case 14:
            case 15:
                call = "BLIND";
                // Code 14 expects the category's stake as the blind, and code 15 expects its pot.
                callText = ItemList.formatChipsGrouped(pr.actions[0] == 14 ? t.category.stake : t.category.pot, false);
                break;
            default:
                call = "SHOW";
                callText = str("CARDS");
        }
        // The first button reads MUCK in config state 5 and FOLD otherwise. The third button must
        // be visible exactly when the request carries a second action.
        boolean ok = str(t.config.state == 5 ? "MUCK" : "FOLD").equals(field(w(420), "caption"))
                && str(call).equals(field(w(421), "caption")) && callText.equals(field(w(421), "text"))
                && visible(422) == pr.actions.length > 1;
        if (ok && pr.actions.length > 1) {
            byte r = pr.actions[1];
            // The bet size is the category's pot, doubled by the shift in states 3 and 4: a pot of
            // 2 becomes 4.
            long bet = t.category.pot << (t.config.state == 3 || t.config.state == 4 ? 1 : 0);
            String raise = r == 24 ? "BET" : r == 25 ? "RAISE" : "WAIT_FOR";
            // Code 36 shows WAIT_FOR and its amount is not checked. Otherwise the amount is
            // currentBet plus bet minus me.bet, capped by the stack: 2 + 4 - 0 gives 4.
            ok = str(raise).equals(field(w(422), "caption")) && (r == 36
                    || ItemList.formatChipsGrouped(Math.min(t.config.currentBet + bet - me.bet, me.stack), false).equals(field(w(422), "text")));
        }
        return ok;
    }

    @Test
    public void raiseAmountStaysWithinMinAndMax() throws Exception {
        freshLogin();
        watch(2, 0, 1, 421); // no-limit 1/2, room Regulars, heads-up
        final PokerTable t = table();
        sit(null);
        // With auto blinds on, blind requests are not shown, so the loop below waits only for
        // playing turns.
        menu(false, "AUTOPOSTBLIND_ON");
        // The one-element array lets the lambda hand the chosen request out, because a captured
        // local must be effectively final.
        final HandAction[] raise = {null};
        await("a turn that offers a bet or raise", 90000, () -> {
            HandAction pr = t.pendingRequest;
            if (pr != null && !pr.sent && visible(421)) {
                if (pr.actions.length > 1 && (pr.actions[1] == 24 || pr.actions[1] == 25)) {
                    raise[0] = pr;
                    return true;
                }
                key('2');
            }
            return false;
        });
        HandAction pr = raise[0];
        key('3');
        await("the raise slider", () -> visible(144));
        assertEquals(ItemList.formatChipsGrouped(pr.fromSum, false), text(139));
        assertEquals(ItemList.formatChipsGrouped(pr.toSum, false), text(140));
        XScrollbar slider = ((RaiseWidget) w(144)).slider;
        // Five nines ask for far more than the maximum, so the amount must be clamped to toSum.
        keys('9', '9', '9', '9', '9');
        await("the amount held at the maximum", () -> slider.value == pr.toSum);
        key('*');
        await("the amount at the minimum", () -> slider.value == pr.fromSum);
        tap(slider.bounds.x + slider.bounds.width / 2, slider.bounds.y + slider.bounds.height / 2); // half way along
        // Integer arithmetic gives the expected centre value. With width 101, fromSum 4 and toSum
        // 104, this is 4 + 50 * 100 / 101, which is 53.
        await("the amount half way", () -> slider.value == pr.fromSum + slider.bounds.width / 2 * (pr.toSum - pr.fromSum) / slider.bounds.width);
        key('#');
        await("the amount at the maximum", () -> slider.value == pr.toSum);
        key('1'); // 1.00, below the minimum
        await("the amount held at the minimum", () -> "1".equals(text(143)) && slider.value == pr.fromSum);
        key(FIRE);
        await("the server got the minimum", () -> field(tableOnServer(421), "gotAmount").equals(pr.fromSum));
        TableTest.leave();
    }

    /**
     * The long id is boxed to a Long for the map lookup, so the server's map must be keyed by
     * Long.
     */
    static Object tableOnServer(long id) {
        return ((java.util.Map<?, ?>) field(server, "tables")).get(id);
    }
}
