package console;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;

/**
 * The app from a terminal: starts the backend stand-in and the app (see Phone), then reads lines
 * from a file or standard input and prints the screen after each:
 * tap WHAT, type ID TEXT, back, swipe left|right|up|down, show, shot FILE.png, wait,
 * open ACTIVITY [key=value | key:s|i|l|b=value ...], page METHOD [ARG ...] (the page's script calls the app).
 * Usage: java -Drobolectric.usePreinstrumentedJars=false -cp TEST_CLASS_PATH console.AppConsole [FILE]
 */
@RunWith(PhoneRunner.class)
public class AppConsole {

    public static void main(String[] args) {
        System.setProperty("java.awt.headless", "true");
        if (args.length > 0) {
            System.setProperty("console.script", args[0]);
        }
        org.junit.runner.Result result = new JUnitCore().run(AppConsole.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Phone phone = Phone.start();
        String script = System.getProperty("console.script");
        InputStream in = script == null ? System.in : new FileInputStream(script);
        BufferedReader lines = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        System.out.print(phone.screen());
        for (String line; (line = lines.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+", 3);
            if (w[0].isEmpty() || w[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                switch (w[0]) {
                    case "tap": phone.tap(line.trim().substring(4)); break;
                    case "type": phone.type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "back": phone.back(); break;
                    case "swipe": phone.swipe(w[1]); break;
                    case "show": break;
                    case "shot": phone.shot(new File(w[1])); break;
                    case "wait": phone.waitIdle(); break;
                    case "open": phone.open(w[1], w.length > 2 ? w[2].split("\\s+") : new String[0]); break;
                    case "page": phone.page(w[1], w.length > 2 ? w[2].split("\\s+") : new String[0]); break;
                    default: System.out.println("? commands: tap, type, back, swipe, show, shot, wait, open, page");
                }
            } catch (Exception e) {
                System.out.println("! " + e);
                e.printStackTrace();
            }
            System.out.print(phone.screen());
        }
    }
}
