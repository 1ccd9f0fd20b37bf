// The Unity host example. Unity (the game engine that loads this plug-in) can't be had,
// so this class does Unity's part and no more. Robolectric is the Android host: it builds the
// application from the manifest (GG0App), this class makes an Activity the game's
// (UnityPlayer.currentActivity) and starts the server stand-in, then runs a script: each line
// "Class.method arg ..." calls that static method of a com.gg0 class by reflection, as Unity's C#
// side does, and prints what it returns; the UnityPlayer stand-in prints every UnitySendMessage.
//   mvn -q -Pexample test [-Dscript=FILE]   (default example/sample.txt)
// Script lines: "# comment"; "Class.method args" (Class is a simple name under com.gg0 or a full
// name; args: numbers, true/false, "quoted text", null, and 1,2,3 for an int[]);
// "sleep MS" (lets background work and the main looper run); "server /path" (prints what the
// server stand-in received under that path); "open LINK" (opens the game in a new Activity through
// that deep link). Of a name's overloads, the one whose parameter types take the words is called.
// The device has a mail app; each Activity the plug-in starts and each vibration is printed.
package unityhost;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /**
     * find tries these prefixes in this order, so a simple name present in two packages resolves
     * to the earlier one. A sub-package therefore wins over com.gg0.companysdk itself.
     */
    private static final String[] PACKAGES = {
            "com.gg0.companysdk.statistic.", "com.gg0.companysdk.abtest.", "com.gg0.companysdk.adssdk.",
            "com.gg0.companysdk.buysdk.", "com.gg0.companysdk.subs.", "com.gg0.util.", "com.gg0.companysdk."};

    @Test
    public void run() throws Exception {
        // Started before the first script line, so the server receives requests from the very
        // first plug-in call.
        StubServer.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Plug-in calls that need the game's Activity read UnityPlayer.currentActivity, so it has
        // to be set before the script runs.
        UnityPlayer.currentActivity = game;
        // The mail activity only answers ACTION_SENDTO mailto intents once the filter below is
        // added. Without that filter such an intent resolves to no activity.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        ShadowVibrator vibrator = shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE));
        // A vibration is printed only when getMilliseconds differs from the value last printed. A
        // second vibration of the same length right after goes unprinted.
        long vibrated = 0;
        // The path comes from the system property script. If it is unset, FileReader gets null and
        // the test fails before any line runs.
        try (BufferedReader in = new BufferedReader(new FileReader(System.getProperty("script")))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    runLine(line);
                } catch (InvocationTargetException e) {
                    System.out.println("! " + e.getCause());
                } catch (Exception e) {
                    System.out.println("! " + e);
                }
                // Each line gets 300 ms for background work and posted main-looper work before
                // started activities and vibrations are read.
                pass(300);
                // Taking each started intent off the queue means it is printed once only.
                for (Intent started; (started = shadowOf(game).getNextStartedActivity()) != null; ) {
                    System.out.println("startActivity " + started + " " + started.getExtras());
                }
                if (vibrator.getMilliseconds() != vibrated) {
                    vibrated = vibrator.getMilliseconds();
                    System.out.println("vibrate " + vibrated + " ms");
                }
            }
        }
    }

    private static void runLine(String line) throws Exception {
        List<String> words = split(line);
        // Blank lines are skipped earlier, so there is always a first word.
        String head = words.remove(0);
        if (head.equals("sleep")) {
            pass(Long.parseLong(words.get(0)));
            return;
        }
        if (head.equals("server")) {
            for (StubServer.Received r : StubServer.received(text(words.get(0)))) {
                System.out.println("  " + r.method + " " + r.host + r.path + (r.query == null ? "" : "?" + r.query)
                        + (r.body.length == 0 ? "" : " " + r.bodyText()));
            }
            return;
        }
        if (head.equals("open")) {
            Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(text(words.get(0))))).setup();
            return;
        }
        // Example: "Foo.bar" looks up class Foo and method bar. A head without a dot makes
        // substring throw, which is printed as an error.
        int dot = head.lastIndexOf('.');
        Class<?> type = find(head.substring(0, dot));
        String name = head.substring(dot + 1);
        // The first match in getMethods order is called. That order is not fixed, so overloads
        // that both fit may be picked either way, for example int and long for "5".
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers())
                    && m.getParameterCount() == words.size() && fits(words, m.getParameterTypes())) {
                Object[] args = new Object[words.size()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = convert(words.get(i), m.getParameterTypes()[i]);
                }
                Object result = m.invoke(null, args);
                // A void method prints nothing; a method that returns null prints "= null".
                if (m.getReturnType() != void.class) {
                    System.out.println("= " + result);
                }
                return;
            }
        }
        throw new NoSuchMethodException(head + " taking " + words);
    }

    private static Class<?> find(String name) throws ClassNotFoundException {
        for (String p : PACKAGES) {
            try {
                // A name with a dot is tried as given on every round. An unknown full name is
                // therefore tried once per package before failing.
                return Class.forName(name.contains(".") ? name : p + name);
            } catch (ClassNotFoundException ignored) {
                // try the next package
            }
        }
        throw new ClassNotFoundException(name);
    }

    /** Whether each word can be an argument of its parameter's type: quoted text is a String only. */
    private static boolean fits(List<String> words, Class<?>[] types) {
        for (int i = 0; i < types.length; i++) {
            String word = words.get(i);
            Class<?> type = types[i];
            boolean fits;
            // null fits every reference type, int[] and String included.
            if (word.equals("null")) {
                fits = !type.isPrimitive();
            } else if (word.startsWith("\"")) {
                fits = type == String.class;
            } else if (type == int.class || type == long.class) {
                fits = word.matches("-?\\d+");
            } else if (type == boolean.class) {
                fits = word.matches("true|false");
            } else {
                // Every other type, String included, takes no unquoted word. A single number fits
                // int[] as a one-element array.
                fits = type == int[].class && word.matches("-?\\d+(,-?\\d+)*");
            }
            if (!fits) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs only after fits has passed. An int word outside int range still passes fits and throws
     * NumberFormatException here.
     */
    private static Object convert(String word, Class<?> type) {
        if (word.equals("null")) {
            return null;
        }
        if (word.startsWith("\"")) {
            return text(word);
        }
        if (type == int.class) {
            return Integer.parseInt(word);
        }
        if (type == long.class) {
            return Long.parseLong(word);
        }
        if (type == boolean.class) {
            return Boolean.parseBoolean(word);
        }
        if (type == int[].class) {
            return Arrays.stream(word.split(",")).mapToInt(Integer::parseInt).toArray();
        }
        return word;
    }

    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        // Quoted text is one word even with spaces, and quotes can't be escaped. Example: "a b" 3
        // gives the two words "a b" (with its quotes) and 3.
        Matcher m = Pattern.compile("\"[^\"]*\"|\\S+").matcher(line);
        while (m.find()) {
            words.add(m.group());
        }
        return words;
    }

    /** A word without its quotes. */
    private static String text(String word) {
        // Expects a closing quote. An unclosed word like "abc loses its last character, and a lone
        // quote throws StringIndexOutOfBoundsException.
        return word.startsWith("\"") ? word.substring(1, word.length() - 1) : word;
    }

    /** Lets background threads work for ms milliseconds, running what they post to the main looper. */
    private static void pass(long ms) throws InterruptedException {
        // Runs at least one 20 ms step even for 0 ms; pass(300) is about 15 steps. Each step
        // sleeps in real time, then moves the main looper's clock by the same 20 ms.
        long end = System.currentTimeMillis() + ms;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (System.currentTimeMillis() < end);
        // Runs whatever is due at the looper's current time after the last step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
