package cz.syvarex.alphabet;

import java.io.IOException;
import java.net.Socket;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Surefire's listener for every test and start run: before the first test it starts the stand-in
 * game servers (stubs/java/standin) on this machine's port 443, in a process of their own, and
 * stops them after the last.
 */
public class StandInServers extends RunListener {
    private Process server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        // GameServer takes the port, the PKCS12 key store and its password.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes",
                "standin.GameServer", "443", "target/stand-in/keystore.p12", "stand-in")
                .redirectOutput(ProcessBuilder.Redirect.INHERIT).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // This waits up to 100 × 100 ms, about 10 s, for port 443 to accept connections.
        for (int attempt = 0; attempt < 100; attempt++) {
            try (Socket socket = new Socket("127.0.0.1", 443)) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("The stand-in game servers did not start");
    }

    @Override
    public void testRunFinished(Result result) {
        // GameServer also stops by itself when its standard input closes.
        server.destroy();
    }
}
