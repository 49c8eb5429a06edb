/*
 * Robolectric tests of the SDK's text fields, run against the one shared TestServer. In the round
 * trips, an icon placed over a phrase in a TeltevikEditText goes through Teltevik.encodeMessage,
 * and a TeltevikTextView given that string must cover the phrase with the same icon again. Other
 * tests check how user toggles in Teltevik.Configuration reach TeltevikPrivateConfig, where words
 * get marked, and selection extension. Call keywords() before building a field so the SDK has a
 * parser, then wait for spans, because icons arrive asynchronously. Tests that change the
 * process-wide TeltevikPrivateConfig singleton restore it in finally, since later tests share it.
 */
package com.teltevik;

import android.app.Application;
import android.os.Looper;
import android.text.Spanned;

import com.teltevik.data.JsonParser;
import com.teltevik.data.Phrase;
import com.teltevik.data.TeltevikPhraseReplacementData;
import com.teltevik.data.TeltevikPrivateConfig;
import com.teltevik.data.TutorialsData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import standin.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeltevikMessageTest {

	@BeforeClass
	public static void server() {
		// Starts the server once before any test so its address properties are set; calls from
		// other test classes return the same server.
		TestServer.get();
	}

	/** Waits while background work runs, letting the main looper's clock move (Volley delivers images after a delay). */
	static void waitFor(BooleanSupplier condition) {
		TestServer.waitFor(() -> {
			// Each poll moves the paused main-looper clock on by 100 ms so tasks posted with a
			// delay come due; TestServer.waitFor's own idle() runs only tasks already due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}

	/** The app starts the SDK, which loads the bundled keywords; returns its parser. */
	private static JsonParser keywords() {
		// Fails at once if the application did not start the SDK, rather than after the 30 s wait
		// below.
		assertTrue(Teltevik.isInit());
		// The bundled keywords, or newer ones another test published.
		TestServer.waitFor(() -> java.util.Objects.toString(TeltevikPhraseReplacementData.getDataParser().getKeywordsVersion(), "0").compareTo("2.6") >= 0);
		// The wait above reads a missing version as "0", so it polls until some keywords have
		// loaded; the parser is fetched after it so the caller gets the one that met the
		// condition.
		return TeltevikPhraseReplacementData.getDataParser();
	}

	/** "good morning to you" typed, with the icon of "good morning" picked over "morning". */
	private static TeltevikEditText typedWithIcon(Application app, JsonParser parser) {
		// "good morning" has 12 characters, so the icon covers offsets 0 to 12 and " to you" stays
		// plain text.
		return typedWithIcon(app, parser, "good morning to you", "good morning", 101);
	}

	private static TeltevikEditText typedWithIcon(Application app, JsonParser parser, String text, String phraseName, int iconId) {
		TeltevikEditText editText = new TeltevikEditText(app);
		editText.setText(text);
		Phrase phrase = parser.getPhraseByName(phraseName);
		// Covers from 0 to the phrase's length, so the phrase must begin the text: "smile" covers
		// 0 to 5 of "smile now".
		editText.insetTextCoveredWithIcon(parser.getIconById(iconId), 0, phraseName.length(), phrase, parser, true);
		// The image span appears only after the icon loads in the background, so the helper
		// returns only once exactly one is present.
		waitFor(() -> editText.getText().getSpans(0, editText.length(), TeltevikImageSpan.class).length == 1);
		return editText;
	}

	@Test
	public void encodedIconShowsAgainInTextView() {
		Application app = RuntimeEnvironment.getApplication();
		JsonParser parser = keywords();
		String encoded = Teltevik.encodeMessage(typedWithIcon(app, parser).getText());
		// The icon travels as zero-width characters in the string: they make it differ from the
		// typed words, and removing them gives the words back unchanged.
		assertNotEquals("good morning to you", encoded);
		assertEquals("good morning to you", encoded.replaceAll("[\u200b\u200c\u2060-\u2064]", ""));

		TeltevikTextView textView = new TeltevikTextView(app);
		textView.setText(encoded);
		// Decoding in the text view is also asynchronous, so the test waits for its span before
		// reading it.
		waitFor(() -> ((Spanned) textView.getText()).getSpans(0, textView.length(), TeltevikImageSpan.class).length == 1);
		Spanned shown = (Spanned) textView.getText();
		TeltevikImageSpan icon = shown.getSpans(0, shown.length(), TeltevikImageSpan.class)[0];
		// The shown text keeps no invisible characters, and icon 101 sits on 5 to 12, the word
		// "morning", not on the 0 to 12 range it covered in the field.
		assertEquals("good morning to you", shown.toString());
		assertEquals(101, icon.icon.id);
		assertEquals(5, shown.getSpanStart(icon));
		assertEquals(12, shown.getSpanEnd(icon));
	}

	@Test
	public void emojiIconTravelsAsUnicodeAndIsCoveredAgain() {
		Application app = RuntimeEnvironment.getApplication();
		String encoded = Teltevik.encodeMessage(typedWithIcon(app, keywords(), "smile now", "smile", 1001).getText());
		// With icon 1001 the five letters "smile" become a single emoji as a two-char surrogate
		// pair, with no zero-width characters added.
		assertEquals("\uD83D\uDE00 now", encoded);

		TeltevikTextView textView = new TeltevikTextView(app);
		textView.setText(encoded);
		waitFor(() -> ((Spanned) textView.getText()).getSpans(0, textView.length(), TeltevikImageSpan.class).length == 1);
		Spanned shown = (Spanned) textView.getText();
		TeltevikImageSpan icon = shown.getSpans(0, shown.length(), TeltevikImageSpan.class)[0];
		// The text view turns the emoji back into "smile" and covers it with icon 1001, ending at
		// offset 5.
		assertEquals("smile now", shown.toString());
		assertEquals(1001, icon.icon.id);
		assertEquals(5, shown.getSpanEnd(icon));
	}

	@Test
	public void originalStringDropsUrlBlock() {
		Application app = RuntimeEnvironment.getApplication();
		JsonParser parser = keywords();
		// Switches the shared config to URL encoding; the finally block puts Invisible back so
		// later tests are not affected.
		TeltevikPrivateConfig.getInstance().iconEncodingMethod = TeltevikPrivateConfig.IconEncodingMethod.Url;
		try {
			String encoded = Teltevik.encodeMessage(typedWithIcon(app, parser).getText());
			// The encoded string must name the first icon as "id0=101.png".
			assertTrue(encoded, encoded.contains("id0=101.png"));
			// getOriginalString must strip the whole URL block and leave only the typed words.
			assertEquals("good morning to you", Teltevik.getOriginalString(app, encoded));
			TeltevikTextView textView = new TeltevikTextView(app);
			textView.setText(encoded);
			waitFor(() -> ((Spanned) textView.getText()).getSpans(0, textView.length(), TeltevikImageSpan.class).length == 1);
			assertEquals("good morning to you", textView.getText().toString());
		} finally {
			TeltevikPrivateConfig.getInstance().iconEncodingMethod = TeltevikPrivateConfig.IconEncodingMethod.Invisible;
		}
	}

	/** The user's toggles as the SDK applies them to a fresh config. */
	private static TeltevikPrivateConfig applied(Application app) {
		// A new config rather than the shared instance, so its values come only from what
		// setPrivateConfigProperties writes from the stored toggles.
		TeltevikPrivateConfig config = new TeltevikPrivateConfig();
		Teltevik.Configuration.setPrivateConfigProperties(app, config);
		return config;
	}

	@Test
	public void switchPushesItsValueToChildrenOnlyWhenItChanges() {
		Application app = RuntimeEnvironment.getApplication();
		Teltevik.Configuration configuration = Teltevik.getConfiguration(app);
		// Turning the parent off pushes false to its children, here the location and music
		// toggles.
		configuration.enableContextualSuggestions(false);
		TeltevikPrivateConfig config = applied(app);
		assertFalse(config.contextualSuggestionsEnabled);
		assertFalse(config.contextualLocationBasedSuggestionsEnabled);
		assertFalse(config.contextualMusicSuggestionsEnabled);

		configuration.enableContextualMusicSuggestions(true);
		// The parent is set to false again, so its value does not change and is not pushed: music
		// stays true, while content and icon keep the false from the first push.
		configuration.enableContextualSuggestions(false);
		config = applied(app);
		assertTrue(config.contextualMusicSuggestionsEnabled);
		assertFalse(config.contextualContentSuggestionsEnabled);
		assertFalse(config.contextualIconSuggestionsEnabled);
	}

	@Test
	public void aToggleSetToItsOwnValueLeavesLaterChangesReparsed() {
		Teltevik.Configuration configuration = new Teltevik.Configuration(RuntimeEnvironment.getApplication());
		TeltevikPrivateConfig first = TeltevikPrivateConfig.getInstance();
		configuration.enableContextualMusicSuggestions(true);
		// A change makes the SDK build a new config instance in the background, so a different
		// instance shows that the reparse happened; otherwise the wait fails after 30 s.
		waitFor(() -> TeltevikPrivateConfig.getInstance() != first);
		// Sets the value it already has; the real change after it must still start a reparse,
		// which the last wait checks.
		configuration.enableContextualMusicSuggestions(true);
		TeltevikPrivateConfig second = TeltevikPrivateConfig.getInstance();
		configuration.enableContextualMusicSuggestions(false);
		waitFor(() -> TeltevikPrivateConfig.getInstance() != second);
	}

	@Test
	public void wordsAreMarkedAfterADottedCapitalIAndAfterATutorialThatCannotShow() {
		keywords();
		TeltevikPrivateConfig config = TeltevikPrivateConfig.getInstance();
		// Allows exactly one more showing of the tutorial, with no words needed in between and no
		// word yet recorded, so typing makes it due.
		config.maxTimesToShowTutorial = TutorialsData.timesShowedEditTextTutorial() + 1;
		config.numberOfWordsRequiredToShowTutorialAgain = 0;
		TutorialsData.setStringList("words_that_displayed_tutorial", new ArrayList<String>());
		// Outside an Activity the tutorial throws; the field goes on marking.
		TeltevikEditText editText = new TeltevikEditText(RuntimeEnvironment.getApplication());
		editText.append("\u0130 pizza");
		editText.append(" love");
		Spanned text = editText.getText();
		// Sorted starts of all marker spans, so the assertion needs exactly these two marks and no
		// others.
		int[] starts = Stream.of(text.getSpans(0, text.length(), TeltevikWordMarkerSpan.class)).mapToInt(text::getSpanStart).sorted().toArray();
		assertEquals("[2, 8]", Arrays.toString(starts));
	}

	@Test
	public void extendSelectionMovesTheEndToTheGivenOffset() {
		// Loads the SDK's keywords before the field is built, as the other field tests do.
		keywords();
		TeltevikEditText editText = new TeltevikEditText(RuntimeEnvironment.getApplication());
		editText.setText("hello world");
		editText.setSelection(7);
		editText.extendSelection(9);
		assertEquals(9, editText.getSelectionEnd());
	}
}
