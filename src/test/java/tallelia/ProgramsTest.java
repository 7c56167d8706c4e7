/*
 * Tests the programs end to end by starting each main class in a separate JVM on this test's
 * classpath, feeding text on stdin and checking exit code, stdout and stderr. run gathers those
 * three into a Result, and assertRecords checks that each stdout line is an ISO instant followed
 * by the expected level and message.
 */
package tallelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** Runs each program as a user does, in a child java on the test classpath. */
public class ProgramsTest {
    private record Result(int exit, String out, String err) {}

    private static Result run(String input, String mainClass, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), mainClass));
        command.addAll(List.of(args));
        File err = File.createTempFile("stderr", ".txt");
        err.deleteOnExit();
        // Stderr goes to a temp file rather than a pipe, so only stdout needs draining while the
        // child runs.
        Process process = new ProcessBuilder(command).redirectError(err).start();
        // Closing stdin gives the child end of input, even when the input string is empty.
        try (OutputStream in = process.getOutputStream()) {
            in.write(input.getBytes(StandardCharsets.UTF_8));
        }
        // Stdout is read to its end before waitFor, so a child blocked on a full stdout pipe
        // cannot stall the wait.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new Result(process.waitFor(), out, Files.readString(err.toPath()));
    }

    /** Each line is an instant, a space, then the expected record. */
    private static void assertRecords(String out, String... records) {
        String[] lines = out.split("\n");
        assertEquals(records.length, lines.length);
        for (int i = 0; i < records.length; i++) {
            // The limit of 2 keeps spaces inside the message, so a line with an instant followed
            // by "WARN disk full" splits into the instant and "WARN disk full".
            String[] parts = lines[i].split(" ", 2);
            // Parsing is the check here, since a malformed timestamp throws and fails the test.
            Instant.parse(parts[0]);
            assertEquals(records[i], parts[1]);
        }
    }

    @Test
    public void loggingWritesOneRecordPerMessage() throws Exception {
        Result result = run("", "tallelia.core.logging", "warn", "disk full", "link down");
        assertEquals(0, result.exit());
        assertRecords(result.out(), "WARN disk full", "WARN link down");
    }

    @Test
    public void loggingRejectsUnknownLevelOrNoMessage() throws Exception {
        // Covers an unknown level and a level with no message, and each must exit 2 with usage on
        // stderr and nothing on stdout.
        for (String[] args : new String[][] {{"fatal", "disk full"}, {"info"}}) {
            Result result = run("", "tallelia.core.logging", args);
            assertEquals(2, result.exit());
            assertEquals("", result.out());
            assertTrue(result.err().contains("usage: tallelia.core.logging LEVEL MESSAGE..."));
        }
    }

    @Test
    public void callbacksDispatchEachLineToItsEvent() throws Exception {
        // The third line's event, flap, has no callback, so it is expected to give a warning
        // record while the later eth3 line is still handled.
        Result result = run("up eth0\ndown eth1\nflap eth2\nup eth3\n", "tallelia.impl.callbacks", "up", "down");
        assertEquals(0, result.exit());
        assertRecords(result.out(), "INFO up eth0", "INFO down eth1", "WARN no callback for flap", "INFO up eth3");
    }
}
