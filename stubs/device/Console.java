/*
 * Drives the app as a handheld would, as one JUnit test under Robolectric. main runs the Device
 * test, which starts the launcher activity and then loops: read a line, apply it through command,
 * then let follow run pending looper work and the activity starts and finishes on its own back
 * stack, before print shows the screen. The loop ends when input ends or the stack empties.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsaria.robinsonpriceverifier.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the handheld: runs the app under Robolectric from the manifest's launcher activity
 * and reads commands from standard input, one a line, printing the screen after each:
 * type ID TEXT, tap ID, enter ID, menu ID, back, scan CODE, wait SECONDS, shot FILE.
 * Its serial is Robolectric's default, which Service.serialArray does not list.
 */
public class Console {
    public static void main(String[] args) {
        for (Failure failure : JUnitCore.runClasses(Device.class).getFailures()) {
            System.err.println(failure.getTrace());
            System.exit(1);
        }
        System.exit(0);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Device {
        private final Application app = RuntimeEnvironment.getApplication();
        private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        private final Map<String, Integer> ids = new HashMap<>();
        private DataWedge dataWedge;
        private int toastsSeen;

        @Test
        public void run() throws Exception {
            for (Field field : R.id.class.getFields()) {
                ids.put(field.getName(), field.getInt(null));
            }
            dataWedge = new DataWedge(app);
            shadowOf(app).clearNextStartedActivities();
            app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            follow();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; print() && (line = in.readLine()) != null; follow()) {
                System.out.println("> " + line);
                try {
                    command(line.trim().split(" ", 3));
                } catch (RuntimeException | IOException e) {
                    System.out.println("error: " + e.getMessage());
                }
            }
        }

        private void command(String[] words) throws IOException {
            Activity activity = stack.peek().get();
            Dialog dialog = dialog();
            switch (words[0]) {
                case "type":
                    ((EditText) view(words[1])).setText(words.length > 2 ? words[2] : "");
                    break;
                case "tap":
                    view(words[1]).performClick();
                    break;
                case "enter":
                    // The key events go straight to the named view, whereas Android delivers keys
                    // through the window to the focused view, so focus plays no part here.
                    view(words[1]).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                    view(words[1]).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                    break;
                case "menu":
                    // Unlike Android, which builds the options menu once and calls
                    // onPrepareOptionsMenu before showing it, this builds a new menu from
                    // onCreateOptionsMenu for every command and never calls onPrepareOptionsMenu,
                    // so items shown or hidden there are not reflected.
                    RoboMenu menu = new RoboMenu(activity);
                    activity.onCreateOptionsMenu(menu);
                    MenuItem item = menu.findItem(id(words[1]));
                    if (item == null) throw new IllegalArgumentException("no menu item " + words[1]);
                    activity.onOptionsItemSelected(item);
                    break;
                case "back":
                    if (dialog != null) dialog.onBackPressed();
                    else activity.onBackPressed();
                    break;
                case "scan":
                    dataWedge.scan(words[1]);
                    break;
                case "wait":
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(words[1]) * 1000)));
                    break;
                case "shot":
                    shot(activity, dialog, words[1]);
                    break;
                default:
                    throw new IllegalArgumentException("unknown command " + words[0]);
            }
        }

        private int id(String name) {
            Integer id = ids.get(name);
            if (id == null) throw new IllegalArgumentException("no id " + name);
            return id;
        }

        private View view(String name) {
            Dialog dialog = dialog();
            View view = dialog == null ? null : dialog.findViewById(id(name));
            if (view == null) view = stack.peek().get().findViewById(id(name));
            if (view == null || !view.isShown()) throw new IllegalArgumentException(name + " is not on the screen");
            return view;
        }

        private Dialog dialog() {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() ? dialog : null;
        }

        /** Runs the app's pending work and the activity changes it asked for, as Android would. */
        private void follow() {
            for (boolean changed = true; changed; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.resolveActivity(app.getPackageManager()) == null) {
                    continue; // a system screen, such as the permission request: this device has none
                }
                changed = next != null;
                if (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                    stack.pop().pause().stop().destroy();
                    changed = true;
                    if (next == null && !stack.isEmpty()) stack.peek().restart().resume();
                } else if (next != null && !stack.isEmpty()) {
                    stack.peek().pause().stop();
                }
                if (next != null) {
                    ActivityController<? extends Activity> started = Robolectric.buildActivity(activityClass(next), next).create();
                    if (!started.get().isFinishing()) {
                        stack.push(started.start().postCreate(null).resume().visible());
                    } else {
                        started.destroy(); // finished in onCreate: it goes no further
                        if (!stack.isEmpty()) stack.peek().restart().resume();
                    }
                }
            }
        }

        private static Class<? extends Activity> activityClass(Intent intent) {
            try {
                return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Prints the screen; false once no activity is left. */
        private boolean print() {
            if (ShadowToast.shownToastCount() > toastsSeen) {
                toastsSeen = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            if (stack.isEmpty()) {
                System.out.println("closed");
                return false;
            }
            Activity activity = stack.peek().get();
            System.out.println("[" + activity.getClass().getSimpleName() + "]");
            Dialog dialog = dialog();
            if (dialog != null) {
                System.out.println("  dialog:");
                print(dialog.getWindow().getDecorView(), "    ");
            }
            print(activity.getWindow().getDecorView(), "  ");
            return true;
        }

        private void print(View view, String indent) {
            String name = view.getId() == View.NO_ID ? null : ids.entrySet().stream()
                    .filter(e -> e.getValue() == view.getId()).map(Map.Entry::getKey).findFirst().orElse(null);
            if (name != null && view instanceof ImageView) {
                System.out.println(indent + name + ": image " + (view.isShown() ? "shown" : "hidden"));
            } else if (name != null && view.isShown()) {
                if (view instanceof Button) {
                    System.out.println(indent + name + ": button \"" + ((Button) view).getText() + "\"");
                } else if (view instanceof EditText) {
                    EditText field = (EditText) view;
                    System.out.println(indent + name + ": field \"" + field.getText() + "\""
                            + (field.getError() == null ? "" : " error \"" + field.getError() + "\""));
                } else if (view instanceof TextView) {
                    System.out.println(indent + name + ": text \"" + ((TextView) view).getText() + "\"");
                }
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i), indent);
                }
            }
        }

        private void shot(Activity activity, Dialog dialog, String file) throws IOException {
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            if (dialog != null) {
                View window = dialog.getWindow().getDecorView();
                canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("shot: " + file);
        }
    }
}
