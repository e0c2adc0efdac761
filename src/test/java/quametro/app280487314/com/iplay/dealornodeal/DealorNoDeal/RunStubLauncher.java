package quametro.app280487314.com.iplay.dealornodeal.DealorNoDeal;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: runs RunStub and plays the moves file named by -Dmoves, one move a line:
 * tap X Y, drag X1 Y1 X2 Y2, key CODE (an Android key code), wait MS, shot NAME (target/NAME.png),
 * pause, resume, restart. Lines starting with # are notes. Not run by the plain test command.
 */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunStubLauncher {

	@Test
	public void play() throws Exception {
		GameDriver driver = new GameDriver();
		String moves = System.getProperty("moves", "");
		if (moves.isEmpty()) {
			driver.idle(5000);
			driver.shot("start");
			return;
		}
		for (String line : Files.readAllLines(new File(moves).toPath())) {
			String[] w = line.trim().split("\\s+");
			switch (w[0]) {
			case "tap":
				driver.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				break;
			case "drag":
				driver.drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
				break;
			case "key":
				driver.key(Integer.parseInt(w[1]));
				break;
			case "wait":
				driver.idle(Long.parseLong(w[1]));
				break;
			case "shot":
				System.out.println("shot " + driver.shot(w[1]));
				break;
			case "pause":
				driver.pause();
				break;
			case "resume":
				driver.resume();
				break;
			case "restart":
				driver.restart();
				break;
			default:
				if (!w[0].isEmpty() && !w[0].startsWith("#")) {
					throw new IllegalArgumentException("unknown move: " + line);
				}
			}
			if (driver.activity().isFinishing()) {
				System.out.println("the app has closed");
				return;
			}
		}
	}
}
