/*
 * Tests the text helpers: NameList substring matching and completion, DelimitedTokenizer keeping
 * each delimiter with the piece it opens, and StringSplitter's stop conditions.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class RulesTest {
    @Test
    public void ignoreListFindsAnEntryContainedInTheText() {
        NameList ignored = new NameList(false);
        assertEquals(-1, ignored.findContained("someone"));
        ignored.add("troll");
        ignored.add("bad.example.net");
        // Entry 1 matches although the text differs in case and has more around it.
        assertEquals(1, ignored.findContained("~user@host7.BAD.example.net"));
        assertEquals(0, ignored.findContained("Trolling"));
        assertEquals(-1, ignored.findContained("friend@good.example.org"));
        assertEquals(-1, ignored.findContained(null));
    }

    @Test
    public void tabCompletionGivesTheFirstNameStartingWithTheWord() {
        NameList nicks = new NameList(true);
        assertNull(nicks.complete("al"));
        nicks.add("alice");
        nicks.add("@Albert");
        // The input is trimmed and lowercased. The marked entry sorts first, so it wins the shared
        // prefix and comes back without its marker.
        assertEquals("Albert", nicks.complete(" al"));
        assertEquals("alice", nicks.complete("ALI"));
        assertNull(nicks.complete("bo"));
    }

    @Test
    public void tokenizerKeepsEachDelimiterAtTheFrontOfItsPiece() {
        // Two spaces give a lone " " piece, and ":)" stays inside " :)" because only the space is
        // a delimiter.
        DelimitedTokenizer words = new DelimitedTokenizer("say  hi :) there", " ");
        assertEquals(5, words.count);
        String[] expected = {"say", " ", " hi", " :)", " there"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], words.nextToken());
        }
        assertFalse(words.hasMoreTokens());
        // Empty delimiters never match, and the delimiter at index 0 produces no empty leading
        // piece.
        DelimitedTokenizer tags = new DelimitedTokenizer(":)hi :-) x", new String[] {"", ":)", ":-)", ""});
        assertEquals(2, tags.count);
        assertEquals(":)hi ", tags.nextToken());
        assertEquals(":-) x", tags.nextToken());
    }

    @Test
    public void splitterGivesThePiecesInOrderAndEndsOnAnEmptyDelimiter() {
        StringSplitter splitter = new StringSplitter("/join #a|/msg b hi", "|");
        assertEquals("/join #a", splitter.next());
        assertEquals("/msg b hi", splitter.next());
        // After the last piece, position is past the end.
        assertFalse(splitter.hasMore());
        // An empty delimiter makes hasMore false from the start.
        assertFalse(new StringSplitter("/join #a", "").hasMore());
    }
}
