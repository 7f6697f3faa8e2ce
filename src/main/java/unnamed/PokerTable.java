package unnamed;

import java.util.Vector;

/**
 * PokerTable — the live, mutable runtime model of an in-progress poker hand.
 *
 * <p>An instance starts from a {@link GameState} snapshot together with its
 * {@link PlayerSnapshot}s and is updated incrementally as
 * {@link RoundEventHandler} events arrive ({@link #enqueue} /
 * {@link #processQueue}).
 *
 * <p>The class owns:
 * <ul>
 *   <li>{@link #seats} — one {@link PlayerInfo} per seat (null = empty seat).
 *   <li>{@link #config} — the shared {@link GameState} snapshot (round state,
 *       board cards, dealer, active seat, etc.).
 *   <li>{@link #timer} — a {@link SeatState} handling the top-up state.
 *   <li>{@link #pending} — a queue of {@link Blinkable} animation objects; while
 *       any of them is suspended, incoming events are not processed.
 *   <li>{@link #category} — the {@link Wager} entry from the session list that
 *       matches this table's game mode.
 * </ul>
 */
public final class PokerTable
{
    // ── Public fields ───────────────────────────────────────────────────────

    /** The application context. */
    public final AppController context;

    /** The session-level category entry whose ticket id matches this table's game mode. */
    public Wager category;

    /** {@link GameState} snapshot — updated from event messages. */
    public final GameState config;

    /** Per-seat player state; array length = {@code config.playerCount}; null = empty seat. */
    public final PlayerInfo[] seats;

    /**
     * Per-seat bet amounts for the current betting round.
     * Index = seat number.  Reset to zero by {@link #collectBets()} and
     * {@link #resetRound()}.
     */
    public final long[] seatBets;

    /**
     * Pot total excluding the bets still in front of the players.
     * Set to {@code config.pot} when a {@link ChipsInAnimation} finishes.
     */
    public long pot;

    /** Seat index of the local player, or {@code -1} when the local player is not at the table. */
    private byte localSeat = -1;

    /**
     * Set to {@code true} when the local player has left the table;
     * returned by {@link #processQueue}.
     */
    private boolean leaving;

    /** Top-up state of the table. */
    public SeatState timer;

    public SpriteImage adImage;

    // ── Incoming event queue ────────────────────────────────────────────────

    /**
     * Incoming event queue — drained by {@link #processQueue} when no
     * animation is suspended.
     */
    private final Vector incoming = new Vector();

    /**
     * Pending animation queue — each entry is a {@link Blinkable} animation or
     * timer.  {@link #processQueue} ticks all entries; entries that return
     * {@code true} from {@link Blinkable#tick()} are removed.
     */
    public final Vector pending  = new Vector();

    /**
     * Result text of the showdown, or {@code null}.  Built by
     * {@link #describeShowdown} / {@link #describeShowdownRu} when a showdown
     * message arrives, cleared when the next hand starts.
     */
    public TextLayout resultText;

    /**
     * {@code true} if the local player is among the showdown winners.
     * Reset to {@code false} when the next hand starts.
     */
    public boolean localWon;

    /**
     * The first seat that posted the big blind in this hand, or {@code -1}.
     * Once the deal animation finishes, the turn goes to the next betting
     * seat after it.
     */
    private byte firstActor;

    /**
     * The local player's hole cards kept after folding, or {@code null}.
     * Cleared when the next hand starts.
     */
    public byte[] revealedCards;

    // ── Top-up / seat-join state ───────────────────────────────────────────

    /**
     * Action offered to the local player by a {@link YourTurnMessage};
     * cleared when the turn passes to no seat or to another player.
     */
    public HandAction      pendingRequest;

    /** Maximum buy-in reported in {@link GetSitParamsResponse}. */
    public long  maxBuyIn;

    /** Minimum buy-in reported in {@link GetSitParamsResponse}. */
    public long  minBuyIn;

    public boolean         adChanged;

    /** Seat the local player joins when a {@link SitResultMessage} reports success. */
    public byte            requestedSeat;

    /** Cleared when a {@link SitResultMessage} arrives. */
    public boolean         joinPending;

    /** Stack the local player gets when seated after a successful {@link SitResultMessage}. */
    public long     requestedAmount;

    /** Result code of the most recent {@link SitResultMessage}; {@code 0} = success. */
    public byte            joinResult;

    // ── Construction ───────────────────────────────────────────────────────

    /**
     * Constructs a {@code PokerTable} from the initial game snapshot.
     *
     * <p>Looks up the matching {@link Wager} from the session list,
     * allocates the per-seat arrays, copies the current seat states from
     * {@code ghs}, and moves the turn to the active seat.
     *
     * @param m   the application context
     * @param gs  the current {@link GameState} snapshot
     * @param ghs per-seat player snapshots
     * @throws RuntimeException if no matching {@link Wager} is found in the session list
     */
    public PokerTable(AppController m, GameState gs, PlayerSnapshot[] ghs)
    {
        context = m;
        timer = new SeatState(m);

        config = gs;
        // Find the category object matching this game's game mode id
        Wager[] games = m.model.lobby.getGameModes();
        // The loop throws when it reaches the last entry without a match. With an empty wager list
        // the loop does not run and category stays null.
        for (int i = 0; i < games.length; i++) {
            if (games[i].ticketId == gs.gameMode) {
                category = games[i];
                break;
            }
            if (i == games.length - 1)
                throw new RuntimeException();
        }

        seats = new PlayerInfo[gs.playerCount];

        // Initialise player slots from the snapshots
        for (int i = 0; i < ghs.length; ++i)
        {
            // category must already be set here, because collectChips reads category.category.
            PlayerInfo ghi = new PlayerInfo(m, ghs[i]);
            // Each snapshot seat must be below gs.playerCount. A later snapshot with the same seat
            // replaces the earlier one.
            seats[ghs[i].seat] = ghi;
            if (ghi.isMe) {
                // Mark that the local player is at the table
                localSeat = ghs[i].seat;
                m.commandQueue.addListener(new TableCommand((byte) 0x21));
                collectChips(ghi.stack);
            }
        }

        pot = gs.pot;

        seatBets = new long[gs.playerCount];

        // The pot excludes the bets still in front of the players
        for (int i = 0; i < seatBets.length; i++)
        {
            if (seats[i] != null) {
                seatBets[i] = seats[i].bet;
                // Example: gs.pot 300 with bets of 50 and 100 on the table leaves pot at 150.
                pot -= seatBets[i];
            }
        }

        // This runs after seats and seatBets are built, since moveTurn reads seats and fills
        // pending.
        moveTurn(gs.activeSeat);

        m.commandQueue.addListener(new TableCommand((byte) 0x21));
    }

    // ── Chip accounting ────────────────────────────────────────────────────

    /**
     * Charges {@code ammount} to the {@link MoneyAccount} of this table's category.
     *
     * <p>Selects the play-money account ({@code category == 0}) or real-money account
     * ({@code category == 1}) from {@link #category}, releases it, then
     * charges it with {@code ammount}.
     *
     * @param ammount chip amount to charge
     * @throws RuntimeException for any other category value
     */
    private void collectChips(long ammount)
    {
        // Select the appropriate account based on game category
        MoneyAccount account;
        if (category.category == 0) {
            account = context.model.account.playMoneyAccount;
        }
        else if (category.category == 1) {
            account = context.model.account.realMoneyAccount;
        }
        else {
            throw new RuntimeException("Invalid game category");
        }
        // The account is released first, so it ends up holding exactly ammount instead of adding
        // to an earlier hold.
        account.releaseAll();
        account.useSum(ammount);
    }

    // ── Local seat accessors ───────────────────────────────────────────────

    public final boolean isSeated()
    {
        return localSeat >= 0;
    }

    /** Returns the {@link PlayerInfo} for the local player, or {@code null} if not at the table. */
    public final PlayerInfo getLocalSeat()
    {
        return localSeat >= 0 ? seats[localSeat] : null;
    }

    // ── Betting state helpers ──────────────────────────────────────────────

    /**
     * Returns {@code true} when the current betting round is complete.
     *
     * <p>Always {@code false} while {@code config.state} is 0 or 5.
     *
     * <p>Otherwise the round is over when every betting player (status 0) has
     * matched the highest bet of the betting and all-in (status 3) players
     * and, if more than one player is still betting, all of them have acted.
     */
    private boolean isBettingRoundOver()
    {
        // State 0 is set by a WaitingEvent and state 5 at showdown. No betting round can end in
        // either state.
        if (config.state == 0 || config.state == 5)
            return false;

        // Count seats still actively betting (status 0)
        int activeCount = 0;
        for (int i = 0; i < config.playerCount; i++) {
            PlayerInfo p;
            if ((p = seats[i]) == null)
                continue;
            if (p.state == 0) {
                activeCount++;
            }
        }
        // Find the highest bet among betting (0) and all-in (3) seats
        long highestBet = 0;
        for (int i = 0; i < config.playerCount; i++) {
            PlayerInfo p;
            if ((p = seats[i]) == null)
                continue;
            if (p.state == 0) {
                if (p.bet > highestBet) {
                    highestBet = p.bet;
                }
            }
            else if (p.state == 3) {
                if (p.bet > highestBet) {
                    highestBet = p.bet;
                }
            }
        }
        // Verify that every active player has matched the highest bet
        boolean allMatched = true;
        for (int i = 0; i < config.playerCount; i++) {
            PlayerInfo p;
            if ((p = seats[i]) == null)
                continue;
            if (p.state != 0)
                continue;
            // When currentBet equals the highest bet, each betting player must match it exactly.
            // Otherwise a betting player only has to be no lower than highestBet.
            if (config.currentBet == highestBet) {
                // Must exactly match the current bet level
                if (p.bet != config.currentBet) {
                    allMatched = false;
                    break;
                }
            }
            else if (p.bet < highestBet) {
                // Player lags behind the highest bet → round is not over
                allMatched = false;
                break;
            }
        }
        // With more than one betting player, each of them must also have acted
        if (allMatched && activeCount > 1) {
            for (int i = 0; i < config.playerCount; i++) {
                PlayerInfo p;
                if ((p = seats[i]) == null)
                    continue;
                if (p.state != 0)
                    continue;
                if (!p.folded)
                    return false;
            }
        }
        return allMatched;
    }

    /**
     * Advances the turn to {@code seat}.
     *
     * <p>Sets {@code config.activeSeat}, removes any existing
     * {@link ActionTimer}, clears {@link #pendingRequest} unless the seat is
     * the local player's, arms a new {@link ActionTimer} for the seat, and
     * replaces all {@link BlinkTimer BlinkTimers} by one for the seat.
     *
     * @param seat the seat that should act next, or {@code -1} for no seat
     */
    private void moveTurn(byte seat)
    {
        this.config.activeSeat = seat;
        // Remove any timers left in pending from the prior seat
        for (int i = 0; i < this.pending.size(); i++)
        {
            if (this.pending.elementAt(i) instanceof ActionTimer)
            {
                this.pending.removeElementAt(i);
                // Step back after removal so the element shifted into slot i is not skipped.
                i--;
            }
        }
        // A pending request survives only if the turn stays with the local player's seat.
        if (pendingRequest != null && (seat == -1 || !seats[seat].isMe))
            pendingRequest = null;
        if (seat != -1)
        {
            // A non-negative seat must be occupied, since seats[seat] is dereferenced here and
            // below.
            PlayerInfo.setLastAction(seats[seat], null);
            // During showdown (state 5) the timeout is a third of intervalSecond, for example 30
            // gives 10. Otherwise it is intervalFirst for a sitting-out player and intervalThird
            // for everyone else.
            int timeout = this.config.intervalSecond / 3;
            // Outside the showdown the timeout depends on whether the player sits out
            if (this.config.state != 5)
                if (this.seats[seat].sitOut) {
                    timeout = this.config.intervalFirst;
                }
                else {
                    timeout = this.config.intervalThird;
                }
            if (seat != localSeat) {
                // Other players get a slightly longer timeout
                if (timeout == this.config.intervalSecond) {
                    timeout++;
                }
                // Example: with intervalThird 20 and intervalSecond 20, another player's timer
                // gets 20 + 1 + 2 = 23. With intervalThird 15 it gets 17.
                timeout += 2;
            }
            pending.addElement(new ActionTimer(context, seat, timeout));
        }
        // Remove all existing BlinkTimers and clear their seat's flag
        for (int i = 0; i < this.pending.size(); i++)
        {
            Blinkable entry;
            if ((entry = (Blinkable)this.pending.elementAt(i)) instanceof BlinkTimer)
            {
                BlinkTimer blink;
                // The seat's dealt flag is cleared before its timer is dropped, so no seat keeps
                // the flag once its timer is gone. Empty seats are skipped.
                if ((blink = (BlinkTimer)entry).owner.seats[blink.index] != null) {
                    blink.owner.seats[blink.index].dealt = false;
                }
                this.pending.removeElementAt(i);
                i--;
            }
        }
        // Arm a blink animation for the newly active seat
        if (seat != -1) {
            // At most one BlinkTimer exists after this call, and it belongs to the active seat.
            this.pending.addElement(new BlinkTimer(this, seat));
        }
    }

    /**
     * Animates all accumulated per-seat bets flying into the pot.
     *
     * <p>Only runs when {@code config.currentBet > 0}.  Builds arrays of seat
     * indices and bet amounts for non-zero bets, queues a
     * {@link ChipsInAnimation}, then resets {@link #seatBets} to zero.
     */
    private void collectBets()
    {
        // When currentBet is 0, for example right after resetRound, nothing is animated and
        // seatBets is left unchanged.
        if (config.currentBet > 0) {
            int count = 0;
            // Count seats that have non-zero bets
            for (int i = 0; i < seatBets.length; i++) {
                if (seatBets[i] > 0) {
                    count++;
                }
            }
            if (count > 0) {
                // Allocate parallel arrays for the animation
                byte[] seatsShown = new byte[count];
                long[] betsShown = new long[count];
                int idx = 0;
                for (int i = 0; i < seatBets.length; i++) {
                    if (seatBets[i] > 0) {
                        // Seat and bet arrays are parallel and in ascending seat order.
                        seatsShown[idx] = (byte)i;
                        betsShown[idx] = seatBets[i];
                        idx++;
                    }
                }
                // Queue the chips-fly-to-pot animation
                pending.addElement(new ChipsInAnimation(seatsShown, betsShown));
            }
            // Zero out all seat bets for the next round
            for (int i = 0; i < seatBets.length; i++) {
                seatBets[i] = 0;
            }
        }
    }

    /**
     * Finds the next seat that is still actively betting (status 0).
     * Starting from {@code startSeat + 1}, wraps around the table and returns
     * the first occupied seat with {@link PlayerInfo#state} == 0.
     *
     * @param startSeat the seat index to search after
     * @return the next active betting seat index, or {@code startSeat} if
     *         none is found
     */
    private byte nextSeatToBet(byte startSeat)
    {
        // The scan covers playerCount seats and ends on startSeat itself. For example, with 6
        // seats and startSeat 4 it checks 5, 0, 1, 2, 3, 4. With startSeat -1 it checks 0 to 5.
        for (int i = startSeat + 1; i < startSeat + 1 + config.playerCount; i++) {
            int idx = i % config.playerCount;
            if (seats[idx] != null && seats[idx].state == 0) {
                return (byte)idx;
            }
        }
        // When no seat is betting this returns startSeat, which may be -1 and then clears the
        // turn.
        return startSeat;
    }

    /**
     * Finds the next seat with status 0 or 3 that has not yet acted.
     *
     * @param startSeat the seat index to search after
     * @return the next acting seat index, or -1 if no seat can act
     */
    private byte nextSeatToAct(byte startSeat)
    {
        for (int i = startSeat + 1; i < startSeat + 1 + config.playerCount; i++) {
            int idx = i % config.playerCount;
            if (seats[idx] != null) {
                byte rp = seats[idx].state;
                // At showdown folded marks a seat that has already shown or mucked, so that seat
                // is passed over.
                if ((rp == 0 || rp == 3) && !seats[idx].folded) {
                    return (byte)idx;
                }
            }
        }
        // -1 makes moveTurn clear the active seat and its timers.
        return -1;
    }

    // ── Showdown text ───────────────────────────────────────────────────────

    /**
     * Builds the English showdown result string from the results array.
     *
     * <p>The first pass checks whether another result has the same hand
     * category and the same compared value; only then is the kicker shown.
     * The hand description is appended first, then the winner text is
     * inserted in front of it.
     *
     * @param results array of showdown entries
     * @return a styled {@link TextLayout} with winner info and hand description
     */
    private TextLayout describeShowdown(ShowdownEntry[] results)
    {
        TextLayout text = new TextLayout();
        GlyphFont normalStyle = ImageCache.getInstance().getFont("whiteshadow");
        GlyphFont styleHand  = ImageCache.getInstance().getFont("showdown");
        GlyphFont styleChips = ImageCache.getInstance().getFont("digits_yellow");
        byte hand = results[0].handKind;
        int mainFlags = results[0].handValue;
        // First pass: check if another result has the same hand with the same compared value
        byte flag = 0;
        search:
        for (int i = 1; i < results.length; i++) {
            // Same hand category?
            if (results[i].handKind == hand)
                switch (hand)
                {
                    case 1:
                        // Hand values are treated as base-13 digits, highest first. Dividing by
                        // 2197 (13*13*13) keeps the top digit of a four-digit value, by 169 the
                        // top of three, and by 13 the top of two. The kicker is shown only when
                        // another entry has the same hand category and the same compared digit.
                        if (mainFlags / 2197 == results[i].handValue / 2197) {
                            flag = 1;
                            break search;
                        }
                        break;
                    case 2:
                        if (mainFlags / 13 == results[i].handValue / 13) {
                            flag = 1;
                            break search;
                        }
                        break;
                    case 3:
                        if (mainFlags / 169 == results[i].handValue / 169) {
                            flag = 1;
                            break search;
                        }
                        break;
                    case 7:
                        if (mainFlags / 13 == results[i].handValue / 13) {
                            flag = 1;
                            break search;
                        }
                        break;
                    default:
                        break;
                }
        }

        byte highValue;
        byte secondaryValue;
        switch (hand)
        {
            // HighCard / Flush
            case 0:
            case 5:
                // 28561 is 13^4, so highValue is the top digit of a five-digit base-13 value.
                highValue = (byte)(mainFlags / 28561);
                if (hand == 5) {
                    text.append2("FLUSH, ", normalStyle);
                }
                text.append2(ByteFormat.names[highValue], styleHand);
                text.append2(" HIGH", normalStyle);
                break;
            // Pair — "PAIR OF Xs ..." plus optional kicker description
            case 1:
                // Example: mainFlags 26964 = 12*2197 + 3*169 + 7*13 + 2 gives highValue 12 and
                // secondaryValue (26964 - 26364) / 169 = 3.
                highValue = (byte)(mainFlags / 2197);
                secondaryValue = (byte)((mainFlags - highValue * 13 * 13 * 13) / 169);
                text.append2("PAIR OF ", normalStyle);
                text.append2(ByteFormat.names[highValue], styleHand);
                text.append2("S ", normalStyle);
                if (flag != 0) {
                    text.append2(" WITH ", normalStyle);
                    text.append2(ByteFormat.names[secondaryValue], styleHand);
                    text.append2(" HIGH", normalStyle);
                }
                break;
            // DoublePair — "Xs OVER Ys ..."
            case 2:
                // Example: mainFlags 1749 = 10*169 + 4*13 + 7 gives highValue 10, secondaryValue
                // (1749 - 1690) / 13 = 4 and lowCard 1749 % 13 = 7.
                highValue = (byte)(mainFlags / 169);
                secondaryValue = (byte)((mainFlags - highValue * 13 * 13) / 13);
                byte lowCard = (byte)(mainFlags % 13);
                text.append2(ByteFormat.names[highValue], styleHand);
                text.append2("S ", normalStyle);
                text.append2(" OVER ", normalStyle);
                text.append2(ByteFormat.names[secondaryValue], styleHand);
                text.append2("S ", normalStyle);
                if (flag != 0) {
                    text.append2(" WITH ", normalStyle);
                    text.append2(ByteFormat.names[lowCard], styleHand);
                    text.append2(" HIGH", normalStyle);
                }
                break;
            // TripleKind — "THREE Xs ..."
            case 3:
                highValue = (byte)(mainFlags / 169);
                secondaryValue = (byte)((mainFlags - highValue * 13 * 13) / 13);
                text.append2("THREE ", normalStyle);
                text.append2(ByteFormat.names[highValue], styleHand);
                text.append2("S ", normalStyle);
                if (flag != 0) {
                    text.append2(" WITH ", normalStyle);
                    text.append2(ByteFormat.names[secondaryValue], styleHand);
                    text.append2(" HIGH", normalStyle);
                }
                break;
            // Straight — "STRAIGHT TO THE X"
            case 4:
                text.append2("STRAIGHT TO THE ", normalStyle);
                // mainFlags is used directly as an index into ByteFormat.names here, so it must be
                // a valid index.
                text.append2(ByteFormat.names[mainFlags], styleHand);
                break;
            // FullHouse — "Xs FULL OF Ys"
            case 6:
                // Two-digit value: for example 107 = 8*13 + 3 gives highValue 8 and secondaryValue
                // 3.
                highValue = (byte)(mainFlags / 13);
                secondaryValue = (byte)(mainFlags % 13);
                text.append2(ByteFormat.names[highValue], styleHand);
                text.append2("S ", normalStyle);
                text.append2(" FULL OF ", normalStyle);
                text.append2(ByteFormat.names[secondaryValue], styleHand);
                text.append2("S ", normalStyle);
                break;
            // FourOfKind — "FOUR Xs ..."
            case 7:
                highValue = (byte)(mainFlags / 13);
                secondaryValue = (byte)(mainFlags % 13);
                text.append2("FOUR ", normalStyle);
                text.append2(ByteFormat.names[highValue], styleHand);
                text.append2("S ", normalStyle);
                if (flag != 0) {
                    text.append2(" WITH ", normalStyle);
                    text.append2(ByteFormat.names[secondaryValue], styleHand);
                    text.append2(" HIGH", normalStyle);
                }
                break;
            // StraightFlush — "STRAIGHT FLUSH TO THE X"
            case 8:
                text.append2("STRAIGHT FLUSH TO THE ", normalStyle);
                text.append2(ByteFormat.names[mainFlags], styleHand);
                break;
            // RoyalFlush
            case 9:
                text.append2("ROYAL FLUSH", normalStyle);
                break;
            default:
                break;
        }

        // results[0] is always counted as a winner. Other entries count as tied only if both
        // subType and position match it.
        byte winnerCount = 1;
        if (results[0].seat == localSeat)
            localWon = true;
        // Count all winners that share the same hand
        for (int winnerIdx = 1; winnerIdx < results.length; winnerIdx++)
            if (results[winnerIdx].handKind == hand && results[winnerIdx].handValue == mainFlags) {
                winnerCount++;
                if (results[winnerIdx].seat == localSeat)
                    localWon = true;
            }
        if (winnerCount == 1) {
            // results[0].seat must index an occupied seat, otherwise reading the name throws.
            String win = new StringBuffer().append(seats[results[0].seat].name).append(" WINS ").toString();
            // Insert positions are character offsets into the text. The name goes in at 0 and the
            // chips directly after it, so the hand description ends up last.
            text.insert(win, normalStyle, 0);
            String chips = ItemList.formatChipsGrouped(results[0].amount, false);
            text.insert(chips, styleChips, win.length());
            // After the name and chip chunks, a third chunk exists only when a hand description
            // was appended. For an unknown hand category no " WITH " is inserted.
            if (text.chunks.size() > 2)
                text.insert(" WITH ", normalStyle, win.length() + chips.length());
        } else {
            byte allTheSame = 1;
            byte k = 1;
            // The equal-amount check reads results[1] to results[winnerCount-1]. It therefore
            // assumes the tied winners come directly after results[0].
            while (k < winnerCount) {
                if (results[0].amount != results[k].amount)
                    allTheSame = 0;
                k++;
            }
            String win = new StringBuffer().append(winnerCount).append(" PLAYERS WIN ").toString();
            text.insert(win, normalStyle, 0);
            int idx = win.length();
            if (allTheSame != 0) {
                win = ItemList.formatChipsGrouped(results[0].amount, false);
                text.insert(win, styleChips, idx);
                idx += win.length();
                text.insert(" EACH ", normalStyle, idx);
                idx += " EACH ".length();
            }
            text.insert(" WITH ", normalStyle, idx);
        }
        return text;
    }

    // ── Russian showdown text ───────────────────────────────────────────────

    /**
     * Builds the Russian showdown result string from the results array.
     *
     * <p>Appends a Russian hand description, then inserts the winner text in
     * front of it.
     *
     * @param results array of showdown entries
     * @return a styled {@link TextLayout} with winner info and Russian hand description
     */
    private TextLayout describeShowdownRu(ShowdownEntry[] results)
    {
        TextLayout text = new TextLayout();
        GlyphFont normalStyle = ImageCache.getInstance().getFont("whiteshadow");
        GlyphFont styleHand  = ImageCache.getInstance().getFont("showdown");
        GlyphFont styleChips = ImageCache.getInstance().getFont("digits_yellow");
        byte hand = results[0].handKind;
        int mainFlags = results[0].handValue;
        byte highValue;
        switch (hand)
        {
            case 0:
            case 5:
                highValue = (byte)(mainFlags / 28561);
                if (hand == 5) {
                    text.append2(" С ФЛЕШЕМ ДО ", normalStyle);
                } else {
                    text.append2(" СО СТАРШЕЙ КАРТОЙ ", normalStyle);
                }
                text.append2(ByteFormat.names[highValue], styleHand);
                break;
            case 1:
                highValue = (byte)(mainFlags / 2197);
                text.append2(" С ПАРОЙ ", normalStyle);
                text.append2(ByteFormat.names[highValue], styleHand);
                break;
            case 2:
                highValue = (byte)(mainFlags / 169);
                byte lowPair = (byte)((mainFlags - highValue * 13 * 13) / 13);
                text.append2(" С ДВУМЯ ПАРАМИ: ", normalStyle);
                text.append2(ByteFormat.names[highValue], styleHand);
                text.append2(" И ", normalStyle);
                text.append2(ByteFormat.names[lowPair], styleHand);
                break;
            case 3:
                highValue = (byte)(mainFlags / 169);
                text.append2(" С ТРЕМЯ ", normalStyle);
                text.append2(ByteFormat.names[highValue], styleHand);
                break;
            case 4:
                text.append2(" СО СТРИТОМ ДО ", normalStyle);
                text.append2(ByteFormat.names[mainFlags], styleHand);
                break;
            case 6:
                highValue = (byte)(mainFlags / 13);
                byte pair = (byte)(mainFlags % 13);
                text.append2(" С ФУЛЛ ХАУС ", normalStyle);
                text.append2(ByteFormat.names[highValue], styleHand);
                text.append2(" НАД ", normalStyle);
                text.append2(ByteFormat.names[pair], styleHand);
                break;
            case 7:
                highValue = (byte)(mainFlags / 13);
                text.append2(" С ЧЕТЫРЬМЯ ", normalStyle);
                text.append2(ByteFormat.names[highValue], styleHand);
                break;
            case 8:
                text.append2(" СО СТРИТ ФЛЕШЕМ ДО ", normalStyle);
                text.append2(ByteFormat.names[mainFlags], styleHand);
                break;
            case 9:
                text.append2(" С РОЯЛ ФЛЕШЕМ", normalStyle);
                break;
            default:
                break;
        }
        byte winnerCount = 1;
        if (results[0].seat == localSeat)
            localWon = true;
        // Count all winners that share the same hand
        for (int i = 1; i < results.length; i++) {
            if (results[i].handKind == hand && results[i].handValue == mainFlags) {
                winnerCount++;
                if (results[i].seat == localSeat)
                    localWon = true;
            }
        }
        if (winnerCount == 1) {
            String win = new StringBuffer().append(seats[results[0].seat].name).append(" ВЫИГРЫВАЕТ ").toString();
            text.insert(win, normalStyle, 0);
            text.insert(ItemList.formatChipsGrouped(results[0].amount, false), styleChips, win.length());
        } else {
            // Multi-winner: check whether all winners received equal amounts
            byte allTheSame = 1;
            byte k = 1;
            while (k < winnerCount) {
                if (results[0].amount != results[k].amount)
                    allTheSame = 0;
                k++;
            }
            String win = new StringBuffer().append(winnerCount).append(" ИГРОКОВ ВЫИГРЫВАЕТ ").toString();
            text.insert(win, normalStyle, 0);
            if (allTheSame != 0) {
                String chips = ItemList.formatChipsGrouped(results[0].amount, false);
                text.insert(chips, styleChips, win.length());
                text.insert(" \u041a\u0410\u0416\u0414\u042b\u0419", normalStyle, win.length() + chips.length());
            }
        }
        return text;
    }

    // ── Action helpers ─────────────────────────────────────────────────────

    /**
     * Resets the per-round state when a new board card arrives or a
     * showdown ends:
     * <ul>
     *   <li>Sets {@code config.currentBet} to 0.
     *   <li>For every seat with status 0, 2 or 3: clears the bet, last-action
     *       text and acted flag; at showdown (state 5) all-in players
     *       (status 3) become status 2.
     *   <li>Zeroes out {@link #seatBets}.
     * </ul>
     */
    private void resetRound()
    {
        config.currentBet = 0L;
        for (int i = 0; i < config.playerCount; i++) {
            if (seats[i] != null) {
                byte rp = seats[i].state;
                if (rp == 0 || rp == 3 || rp == 2) {
                    seats[i].bet = 0;
                    PlayerInfo.setLastAction(seats[i], null);
                    seats[i].folded = false;
                    // config.state must already be 5 for all-in seats to become status 2. The
                    // showdown handler sets it before calling.
                    if (config.state == 5 && seats[i].state == 3)
                        seats[i].state = 2;
                }
            }
        }
        for (int i = 0; i < seatBets.length; i++)
            seatBets[i] = 0;
    }

    /**
     * Applies a single table action to the local table state.
     *
     * <p>Handled action types: 11 new hand, 13 fold, 14 small blind,
     * 15 big blind, 16 call, 17 check, 24 bet, 25 raise, 27 and 28 seat
     * state changes, 29 player leaves, 31 local player leaves,
     * 32 turn, 34 / 35 sit-out flag, 57 pot reduction.
     *
     * @param action the action encapsulated in a {@link TableEvent}
     */
    private void applyAction(TableEvent action)
    {
        byte player = action.player;
        long sum = action.sum;
        byte actionType;
        switch (actionType = action.type)
        {
            case 11:
                // New hand — reset board, bets, and seat states; animate dealer button
                byte prevDealer = config.dealerSeat;
                config.dealerSeat = action.player;
                // 54 is the value every board and hole card is reset to.
                config.boardCards = new byte[] { 54, 54, 54, 54, 54 };
                config.state = 1;
                config.pot = 0;
                pot = 0;
                config.currentBet = 0;
                firstActor = -1;
                for (int i = 0; i < config.playerCount; i++)
                    if (seats[i] != null) {
                        if (seats[i].state != 1 && seats[i].state != 4)
                            seats[i].state = 0; // seats with status 1 or 4 keep it
                        seats[i].bet = 0;
                        PlayerInfo.setLastAction(seats[i], null);
                        seats[i].folded = false;
                        seats[i].cards = new byte[] { 54, 54 };
                    }
                for (int i = 0; i < seatBets.length; i++)
                    seatBets[i] = 0;
                resultText = null;
                localWon = false;
                revealedCards = null;
                // prevDealer is -1 for the first hand after a WaitingEvent. No button animation is
                // queued then.
                if (prevDealer >= 0) {
                    pending.addElement(new DealerAnimation(prevDealer, config.dealerSeat));
                    return;
                }
                break;

            case 13:
                // Fold — at showdown the player's cards are cleared and the next player acts
                if (config.state == 5) {
                    seats[player].cards = new byte[] { 54, 54 };
                    seats[player].folded = true;
                    moveTurn(nextSeatToAct(player));
                    return;
                }
                // Status 4 is kept through a fold.
                if (seats[player].state != 4)
                    seats[player].state = 2; // status 2 = folded
                PlayerInfo.setLastAction(seats[player], "FOLD");
                if (context.model.settings.sound)
                    context.midlet.getSoundManager().playMidi("/com/mopoclient/res/sounds/fold");
                if (player == localSeat) {
                    byte[] hc = seats[player].cards;
                    // Only cards other than 53 and 54 are kept, so placeholder values never end up
                    // in revealedCards. The copy is taken before the seat's cards are reset below.
                    if (hc[0] != 53 && hc[0] != 54)
                        // Keep the local player's folded cards
                        revealedCards = new byte[] { hc[0], hc[1] };
                }
                seats[player].cards = new byte[] { 54, 54 };
                if (!isBettingRoundOver()) {
                    moveTurn(nextSeatToBet(player));
                    return;
                }
                collectBets();
                moveTurn((byte)-1);
                return;

            case 14:
                // Small blind post
                long sbAmt = Math.min(category.stake, seats[player].stack);
                if (sbAmt == seats[player].stack)
                    seats[player].state = 3; // status 3 = all-in
                seats[player].removeChips(sbAmt);
                seats[player].bet = sbAmt;
                seatBets[player] = sbAmt;
                // currentBet is set to the full stake even when a short stack posted less.
                config.currentBet = category.stake;
                config.pot += sbAmt;
                PlayerInfo.setLastAction(seats[player], "S.BLIND");
                if (context.model.settings.sound)
                    context.midlet.getSoundManager().playMidi("/com/mopoclient/res/sounds/call");
                // Blinds leave no one to act. The turn is assigned when the DealAnimation
                // finishes, starting after firstActor.
                moveTurn((byte)-1);
                return;

            case 15:
                // Big blind post — the first big blind seat is remembered for the first action after dealing
                if (firstActor < 0)
                    firstActor = player;
                long bbAmt = Math.min(category.pot, seats[player].stack);
                if (bbAmt == seats[player].stack)
                    seats[player].state = 3; // status 3 = all-in
                seats[player].removeChips(bbAmt);
                seats[player].bet = bbAmt;
                seatBets[player] = bbAmt;
                config.currentBet = category.pot;
                config.pot += bbAmt;
                PlayerInfo.setLastAction(seats[player], "B.BLIND");
                if (context.model.settings.sound)
                    context.midlet.getSoundManager().playMidi("/com/mopoclient/res/sounds/call");
                moveTurn((byte)-1);
                return;

            case 16:
                // Call — deduct call amount (capped at remaining stack), mark as all-in if stack empty
                long callAmt = Math.min(config.currentBet - seats[player].bet, seats[player].stack);
                if (callAmt == seats[player].stack)
                    seats[player].state = 3;
                seats[player].removeChips(callAmt);
                seats[player].bet += callAmt;
                seatBets[player] += callAmt;
                config.pot += callAmt;
                PlayerInfo.setLastAction(seats[player], "CALL");
                if (context.model.settings.sound)
                    context.midlet.getSoundManager().playMidi("/com/mopoclient/res/sounds/call");
                seats[player].folded = true;
                if (!isBettingRoundOver()) {
                    moveTurn(nextSeatToBet(player));
                    return;
                }
                collectBets();
                moveTurn((byte)-1);
                return;

            case 17:
                // Check — no chip movement; collect bets if the round is over
                PlayerInfo.setLastAction(seats[player], "CHECK");
                if (context.model.settings.sound)
                    context.midlet.getSoundManager().playMidi("/com/mopoclient/res/sounds/check");
                seats[player].folded = true;
                if (!isBettingRoundOver()) {
                    moveTurn(nextSeatToBet(player));
                    return;
                }
                collectBets();
                moveTurn((byte)-1);
                return;

            case 24:
            case 25:
                // Bet (24) or Raise (25) — commit chips up to the new bet level
                long amt = sum - seats[player].bet;
                if (amt == seats[player].stack)
                    seats[player].state = 3; // all-in
                seats[player].removeChips(amt);
                config.currentBet = sum;
                seats[player].bet = sum;
                // seatBets is set, not added to, so it always equals the seat's total bet this
                // round.
                seatBets[player] = sum;
                config.pot += amt;
                if (actionType == 24) {
                    PlayerInfo.setLastAction(seats[player], "BET", sum);
                    if (context.model.settings.sound)
                        context.getMidlet().getSoundManager().playMidi("/com/mopoclient/res/sounds/bet");
                } else {
                    PlayerInfo.setLastAction(seats[player], "RAISE", sum);
                    if (context.model.settings.sound)
                        context.getMidlet().getSoundManager().playMidi("/com/mopoclient/res/sounds/raise");
                }
                PlayerInfo.markFolded(seats[player]);
                if (!isBettingRoundOver()) {
                    moveTurn(nextSeatToBet(player));
                    return;
                }
                collectBets();
                moveTurn((byte)-1);
                return;

            case 27:
                // Set state 1; cards 53/54 are reset to 54
                seats[player].setState((byte)1);
                byte topCard = seats[player].cards[0];
                if (topCard != 54 && topCard != 53)
                    break;
                seats[player].setCards(new byte[] { 54, 54 });
                return;

            case 28:
                // Set state 2 and clear cards and bet
                seats[player].setState((byte)2);
                seats[player].setCards(new byte[] { 54, 54 });
                seats[player].setBet(0);
                return;

            case 29:
                // Player leaves — if it is the local player, release their account
                if (player >= 0 && player == localSeat) {
                    localSeat = -1;
                    if (category.getCategory() == 0)
                        context.getModel().getAccount().getPlayMoneyAccount().releaseAll();
                    else if (category.getCategory() == 1)
                        context.getModel().getAccount().getRealMoneyAccount().releaseAll();
                }
                seats[player] = null;
                return;

            case 31:
                // Local player leaves — release account and clear local seat
                if (localSeat >= 0 && seats[localSeat] != null) {
                    if (category.getCategory() == 0)
                        context.getModel().getAccount().getPlayMoneyAccount().releaseAll();
                    else if (category.getCategory() == 1)
                        context.getModel().getAccount().getRealMoneyAccount().releaseAll();
                    seats[localSeat] = null;
                    localSeat = -1;
                }
                // leaving is set even when no local seat was held. processQueue returns it from
                // then on.
                leaving = true;
                return;

            case 32:
                // Move the turn to the player
                moveTurn(player);
                return;

            case 34:
                // Disconnected: set the sit-out flag; re-arm the timer if the player is active
                PlayerInfo.setSitOut(seats[player], true);
                // The timer is re-armed so the active seat's timeout follows the new sit-out
                // interval.
                if (player == config.activeSeat)
                    moveTurn(player);
                break;

            case 35:
                // Reconnected: clear the sit-out flag; re-arm the timer if the player is active
                PlayerInfo.setSitOut(seats[player], false);
                if (player == config.activeSeat)
                    moveTurn(player);
                break;

            case 57:
                // Reduce the pot by the given sum
                config.pot -= sum;
                break;

            default:
                break;
        }
    }

    // ── Event ingestion ────────────────────────────────────────────────────

    /**
     * Enqueues a received event for processing in a later {@link #processQueue} call.
     *
     * @param event the event to queue
     */
    public final void enqueue(RoundEventHandler event)
    {
        // Events are not applied until processQueue runs, and they are applied in arrival order.
        incoming.addElement(event);
    }

    /**
     * Advances local animations and applies all queued incoming events.
     *
     * <p>Algorithm:
     * <ol>
     *   <li>Tick every entry in {@link #pending}; remove entries that return
     *       {@code true}.  If a {@link DealAnimation} finishes, move the turn
     *       to the next betting seat.  If a {@link ChipsInAnimation} finishes,
     *       sync {@link #pot} to {@link #config}.pot.
     *   <li>If any remaining entry is suspended, leave the incoming events
     *       queued.
     *   <li>Otherwise, apply and clear all events in {@link #incoming}.
     * </ol>
     *
     * @return {@code true} once the local player has left the table
     */
    public final boolean processQueue()
    {
        // ── Tick all pending animations; remove finished ones ────────────────
        for (int i = 0; i < pending.size(); i++) {
            Blinkable b;
            if ((b = (Blinkable)pending.elementAt(i)).tick()) {
                // firstActor is -1 when no big blind was seen this hand. The search then starts at
                // seat 0.
                if (b instanceof DealAnimation)
                    moveTurn(nextSeatToBet(firstActor));
                else if (b instanceof ChipsInAnimation)
                    pot = config.pot;
                // Stepping i back keeps the index on the element that shifted into slot i.
                pending.removeElementAt(i);
                i--;
            }
        }
        // ── Check whether any animation is suspended ────────────────────────
        boolean isSuspended = false;
        for (int i = 0; i < pending.size(); i++) {
            if (((Blinkable)pending.elementAt(i)).isSuspended()) {
                isSuspended = true;
                break;
            }
        }
        // ── If no suspended animation, process all queued incoming events ────
        if (!isSuspended) {
            // Suspension is checked only once, before the batch. An event in the batch that queues
            // a suspended animation does not hold back the later events of the same batch.
            for (int i = 0; i < incoming.size(); i++)
            {
                RoundEventHandler evt;
                if ((evt = (RoundEventHandler)incoming.elementAt(i)) instanceof TableEvent) {
                    applyAction((TableEvent)evt);
                } else {
                    RoundEventHandler roundEventHandler = evt;
                    PokerTable pokerTable = this;
                    if (roundEventHandler instanceof WaitingEvent) {
                        // Full table reset
                        pokerTable.config.state = 0;
                        pokerTable.config.dealerSeat = -1;
                        pokerTable.config.currentBet = 0;
                        pokerTable.config.pot = 0;
                        pokerTable.pot = 0;
                        pokerTable.config.boardCards = new byte[] { 54, 54, 54, 54, 54 };
                        for (int i2 = 0; i2 < pokerTable.config.playerCount; i2++)
                            if (pokerTable.seats[i2] != null) {
                                // Status 1 is kept through the reset. Every other occupied seat
                                // becomes status 2.
                                if (pokerTable.seats[i2].state != 1)
                                    pokerTable.seats[i2].state = 2;
                                pokerTable.seats[i2].cards = new byte[] { 54, 54 };
                            }
                        pokerTable.config.activeSeat = -1;
                        pokerTable.resultText = null;
                    } else if (roundEventHandler instanceof FlopMessage) {
                        // First 3 community cards
                        FlopMessage fm = (FlopMessage)roundEventHandler;
                        pokerTable.config.boardCards[0] = fm.cards[0];
                        pokerTable.config.boardCards[1] = fm.cards[1];
                        pokerTable.config.boardCards[2] = fm.cards[2];
                        pokerTable.config.state = 2;
                        pokerTable.resetRound();
                        // After a board card the first to act is the next betting seat after the
                        // dealer.
                        if (!pokerTable.isBettingRoundOver())
                            pokerTable.moveTurn(pokerTable.nextSeatToBet(pokerTable.config.dealerSeat));
                        else {
                            pokerTable.collectBets();
                            pokerTable.moveTurn((byte)-1);
                        }
                    } else if (roundEventHandler instanceof TurnMessage) {
                        // 4th community card (turn)
                        TurnMessage tm = (TurnMessage)roundEventHandler;
                        pokerTable.config.boardCards[3] = tm.card;
                        pokerTable.config.state = 3;
                        pokerTable.resetRound();
                        if (!pokerTable.isBettingRoundOver())
                            pokerTable.moveTurn(pokerTable.nextSeatToBet(pokerTable.config.dealerSeat));
                        else {
                            pokerTable.collectBets();
                            pokerTable.moveTurn((byte)-1);
                        }
                    } else if (roundEventHandler instanceof RiverMessage) {
                        // 5th community card (river)
                        RiverMessage rm = (RiverMessage)roundEventHandler;
                        pokerTable.config.boardCards[4] = rm.card;
                        pokerTable.config.state = 4;
                        pokerTable.resetRound();
                        if (!pokerTable.isBettingRoundOver())
                            pokerTable.moveTurn(pokerTable.nextSeatToBet(pokerTable.config.dealerSeat));
                        else {
                            pokerTable.collectBets();
                            pokerTable.moveTurn((byte)-1);
                        }
                    } else if (roundEventHandler instanceof ShowdownStartsEvent) {
                        // Clear the acted flags so each remaining player can show at showdown
                        for (int s = 0; s < pokerTable.config.playerCount; s++)
                            if (pokerTable.seats[s] != null)
                                pokerTable.seats[s].folded = false;
                        pokerTable.config.state = 5;
                        pokerTable.config.activeSeat = -1;
                        pokerTable.moveTurn(pokerTable.nextSeatToAct(pokerTable.config.dealerSeat));
                    } else if (roundEventHandler instanceof ShowdownMessage) {
                        // Showdown result — animate chips-out to winners
                        ShowdownEntry[] results = ((ShowdownMessage)roundEventHandler).entries;
                        TextLayout resultStr;
                        // Build the result string using the locale-appropriate formatter
                        String lang;
                        // localWon is set only inside the two describers. With no Language
                        // property, or a language other than en or ru, it stays false for this
                        // hand even if the local seat won.
                        if ((lang = pokerTable.context.midlet.getSetting("Language")) != null) {
                            String lang2 = lang.toLowerCase();
                            if (lang2.equals("en")) {
                                resultStr = pokerTable.describeShowdown(results);
                            } else if (lang2.equals("ru")) {
                                resultStr = pokerTable.describeShowdownRu(results);
                            } else {
                                resultStr = new TextLayout();
                            }
                        } else {
                            resultStr = new TextLayout();
                        }
                        pokerTable.resultText = resultStr;
                        byte[] winnerSeats = new byte[results.length];
                        long[] winAmounts = new long[results.length];
                        for (byte winnerIdx = 0; winnerIdx < results.length; winnerIdx++) {
                            winnerSeats[winnerIdx] = results[winnerIdx].seat;
                            winAmounts[winnerIdx] = results[winnerIdx].amount;
                            // Empty seats get no chips, but they still appear in the chips-out
                            // animation arrays.
                            if (pokerTable.seats[winnerSeats[winnerIdx]] != null)
                                pokerTable.seats[winnerSeats[winnerIdx]].addChips(winAmounts[winnerIdx]);
                        }
                        pokerTable.pot = 0;
                        pokerTable.pending.addElement(new ChipsOutAnimation(winnerSeats, winAmounts));
                        pokerTable.config.pot = 0;
                        pokerTable.config.currentBet = 0;
                        // state is set to 5 before resetRound so that all-in seats become status
                        // 2.
                        pokerTable.config.state = 5;
                        pokerTable.resetRound();
                        pokerTable.moveTurn((byte)-1); // no active seat — hand is over
                        pokerTable.pending.addElement(new ShowdownAnimation());
                    } else if (roundEventHandler instanceof HoleCardsMessage) {
                        // Seats dealt into the hand
                        byte[] seats = ((HoleCardsMessage)roundEventHandler).seats;
                        // Seats not in status 1, 3 or 4 become status 2
                        for (int s = 0; s < pokerTable.config.playerCount; s++) {
                            PlayerInfo ps;
                            if ((ps = pokerTable.seats[s]) != null) {
                                if (ps.state != 1 && ps.state != 4 && ps.state != 3)
                                    ps.state = 2;
                            }
                        }
                        // Dealt seats become status 0; note whether the local player is among them
                        boolean localDealt = false;
                        for (int s = 0; s < seats.length; s++) {
                            PlayerInfo ps;
                            // Status 1 and 3 seats keep their status even when dealt. The local
                            // player is identified by username, not by localSeat.
                            if ((ps = pokerTable.seats[seats[s]]) != null && ps.state != 1 && ps.state != 3) {
                                ps.state = 0;
                                if (ps.name.equals(pokerTable.context.model.account.username))
                                    localDealt = true;
                            }
                        }
                        // When the local player is dealt, the animation waits for the
                        // GetCardsResponse that carries the real cards.
                        if (!localDealt) {
                            byte[][] hidden = new byte[seats.length][2];
                            for (int s = 0; s < seats.length; s++)
                                hidden[s] = new byte[] { 53, 53 };
                            pokerTable.moveTurn((byte)-1);
                            pokerTable.pending.addElement(new DealAnimation(pokerTable, seats, hidden));
                        }
                    } else if (roundEventHandler instanceof GetCardsResponse) {
                        // Local player's hole cards
                        byte[] cards = ((GetCardsResponse)roundEventHandler).cards;
                        int playerCount = 0;
                        for (int s = 0; s < pokerTable.config.playerCount; s++) {
                            PlayerInfo ps;
                            if ((ps = pokerTable.seats[s]) != null && (ps.state == 0 || ps.state == 3))
                                playerCount++;
                        }
                        // Both passes use the same status test, so k ends exactly at playerCount.
                        byte[] dealtSeats = new byte[playerCount];
                        byte[][] dealtCards = new byte[playerCount][2];
                        int k = 0;
                        for (int s = 0; s < pokerTable.config.playerCount; s++) {
                            PlayerInfo ps;
                            if ((ps = pokerTable.seats[s]) != null && (ps.state == 0 || ps.state == 3)) {
                                dealtSeats[k] = (byte)s;
                                // Local player gets real cards; opponents get hidden placeholders
                                if (ps.name.equals(pokerTable.context.model.account.username))
                                    dealtCards[k] = cards;
                                else
                                    dealtCards[k] = new byte[] { 53, 53 };
                                k++;
                            }
                        }
                        pokerTable.moveTurn((byte)-1);
                        pokerTable.pending.addElement(new DealAnimation(pokerTable, dealtSeats, dealtCards));
                    } else if (roundEventHandler instanceof SitResponse) {
                        // A player sat down — create their seat
                        SitResponse sr = (SitResponse)roundEventHandler;
                        byte seatIdx = sr.seatIndex;
                        String name = sr.username;
                        long stack = sr.stack;
                        PlayerSnapshot ghs = new PlayerSnapshot();
                        ghs.name = name;
                        ghs.stack = stack;
                        ghs.seat = seatIdx;
                        ghs.bet = 0;
                        ghs.holeCards = new byte[] { 54, 54 };
                        ghs.state = 2;
                        pokerTable.seats[seatIdx] = new PlayerInfo(pokerTable.context, ghs);
                    } else if (roundEventHandler instanceof ShowCardsEvent) {
                        // A player shows their hand at showdown
                        ShowCardsEvent sce = (ShowCardsEvent)roundEventHandler;
                        byte playerIdx = sce.player;
                        if (pokerTable.seats[playerIdx] != null) {
                            pokerTable.seats[playerIdx].cards = sce.cards;
                            pokerTable.seats[playerIdx].folded = true;
                            pokerTable.moveTurn(pokerTable.nextSeatToAct(playerIdx));
                        }
                    } else if (roundEventHandler instanceof GetSitParamsResponse) {
                        // Buy-in limits and available balance
                        GetSitParamsResponse sp = (GetSitParamsResponse)roundEventHandler;
                        pokerTable.minBuyIn = sp.minBuyin;
                        pokerTable.maxBuyIn = sp.maxBuyin;
                        MoneyAccount account;
                        // Any category other than 0 selects the real-money account here.
                        if (pokerTable.category.category == 0)
                            account = pokerTable.context.model.account.playMoneyAccount;
                        else
                            account = pokerTable.context.model.account.realMoneyAccount;
                        account.setAvailable(sp.available);
                    } else if (roundEventHandler instanceof SitResultMessage) {
                        // Result of the local player's join request
                        SitResultMessage srm = (SitResultMessage)roundEventHandler;
                        pokerTable.joinPending = false;
                        pokerTable.joinResult = srm.result;
                        // requestedSeat and requestedAmount must be set before this result arrives, since
                        // success seats the player from them.
                        if (pokerTable.joinResult == 0) {
                            // Success — seat the local player at requestedSeat
                            PlayerSnapshot ghs = new PlayerSnapshot();
                            ghs.name = pokerTable.context.model.account.username;
                            ghs.stack = pokerTable.requestedAmount;
                            ghs.seat = pokerTable.requestedSeat;
                            ghs.bet = 0;
                            ghs.holeCards = new byte[] { 54, 54 };
                            ghs.state = 2;
                            pokerTable.seats[pokerTable.requestedSeat] = new PlayerInfo(pokerTable.context, ghs);
                            pokerTable.localSeat = pokerTable.requestedSeat;
                            // collectChips runs after localSeat is set and charges the new seat's
                            // full stack.
                            pokerTable.collectChips(pokerTable.seats[pokerTable.localSeat].stack);
                        }
                    } else if (roundEventHandler instanceof YourTurnMessage) {
                        // It is the local player's turn to act
                        YourTurnMessage ytm = (YourTurnMessage)roundEventHandler;
                        pokerTable.pendingRequest = ytm.action;
                        pokerTable.moveTurn(pokerTable.localSeat);
                    } else if (roundEventHandler instanceof GetMoreMoneyResponse) {
                        // Top-up result; on success the added amount becomes available
                        SeatState st = pokerTable.timer;
                        GetMoreMoneyResponse gmr = (GetMoreMoneyResponse)roundEventHandler;
                        st.active = false;
                        st.resultCode = gmr.result;
                        st.addedAmount = gmr.addedAmount;
                        if (st.resultCode == 0)
                            st.app.getModel().getAccount().getPlayMoneyAccount().setAvailable(st.app.model.account.playMoneyAccount.available + st.addedAmount);
                    } else if (roundEventHandler instanceof RebuyMessage) {
                        // Rebuy result; on success add chips to the rebuying player's stack
                        BuyinResult res;
                        if ((res = ((RebuyMessage)roundEventHandler).rebuyResult).resultCode == 0) {
                            PlayerInfo ps2;
                            if (PlayerInfo.isMe(ps2 = pokerTable.seats[res.seat])) {
                                MoneyAccount account;
                                if (pokerTable.category.getCategory() == 0)
                                    account = pokerTable.context.getModel().getAccount().getPlayMoneyAccount();
                                else
                                    account = pokerTable.context.getModel().getAccount().getRealMoneyAccount();
                                // The account is charged before the chips are added to the stack.
                                account.useSum(res.getSum());
                            }
                            ps2.addChips(res.getSum());
                            if (PlayerInfo.isMe(ps2))
                                SeatState.setRebuyResult(pokerTable.timer, res);
                        } else {
                            SeatState.setRebuyResult(pokerTable.timer, res);
                        }
                    }
                }
            }
            // The queue is cleared only after a full pass. While an animation is suspended, events
            // stay queued in arrival order for a later call.
            incoming.removeAllElements();
        }
        return leaving;
    }

    /**
     * Returns a human-readable snapshot of the table state for debugging.
     *
     * @return a multi-line string with the {@link #config} state and all
     *         occupied seat descriptions
     */
    public final String toString()
    {
        StringBuffer buff = new StringBuffer();
        buff.append(config);
        for (int i = 0; i < seats.length; i++) {
            if (seats[i] != null) {
                buff.append("\r\n\t").append(i).append(": ").append(seats[i]);
            }
        }
        return buff.toString();
    }
}
