/*
 * Runs an embedded Apache FtpServer on a dedicated Android handler thread so that one user can
 * reach a chosen root directory over FTP. Callers get the singleton through get(), may call
 * setSpeed, then call startServer, which stops any previous server and posts an FTPRunnable that
 * builds the user, the listener and the server and reports the outcome through Callback on the
 * "ftp-server" thread. The runnable writes its ports, the listener and the server into the
 * singleton's fields, which getPassivePort, isClientConnecting and isRunning later read.
 * MideToNioListener carries its own MINA acceptor and filter chain and uses MideToFtpHandler to
 * log each request.
 */
package net.fennora.sytaren.common.ftp;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.fennora.sytaren.utils.L;

import org.apache.ftpserver.DataConnectionConfiguration;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerConfigurationException;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.impl.DefaultFtpHandler;
import org.apache.ftpserver.impl.FtpHandler;
import org.apache.ftpserver.impl.FtpIoSession;
import org.apache.ftpserver.impl.FtpServerContext;
import org.apache.ftpserver.ipfilter.MinaSessionFilter;
import org.apache.ftpserver.ipfilter.SessionFilter;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.listener.nio.AbstractListener;
import org.apache.ftpserver.listener.nio.FtpHandlerAdapter;
import org.apache.ftpserver.listener.nio.FtpLoggingFilter;
import org.apache.ftpserver.listener.nio.FtpServerProtocolCodecFactory;
import org.apache.ftpserver.listener.nio.NioListener;
import org.apache.ftpserver.ssl.ClientAuth;
import org.apache.ftpserver.ssl.SslConfiguration;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.filter.logging.MdcInjectionFilter;
import org.apache.mina.filter.ssl.SslFilter;
import org.apache.mina.transport.socket.SocketAcceptor;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FtpManager {

    private final static String TAG = "FtpManager";
    /**
     * Set only by FTPRunnable on the handler thread and cleared by stopServer, so it is null both
     * before the first start completes and after a stop.
     */
    private FtpServer mFtpServer;


    /**
     * Bound to handlerThread's looper, so every posted FTPRunnable runs one at a time, in order,
     * off the caller's thread.
     */
    private Handler mFtpHandler;
    private HandlerThread handlerThread;

    /**
     * Picks uniformly from min to max inclusive, for example min 5 and max 7 gives nextInt(3) + 5,
     * so 5, 6 or 7; Random.nextInt throws IllegalArgumentException when max is less than min.
     */
    public static int randInt(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    public interface Callback {
        void onCreateSuccess();
        void onCreateFailure(String msg);
    }

    /**
     * Replaced by each FTPRunnable run; isClientConnecting reads it to tell whether any control
     * session is open.
     */
    private Listener mDefaultListener;
    private String serverAddress = "0.0.0.0";
    /**
     * Both port defaults apply only until the first FTPRunnable run overwrites them with the ports
     * passed to startServer.
     */
    private int ftpServerPort = 11031;
    private int passivePort = 11032;
    private int idleTimeout = 300;
    /**
     * A value of zero or below means no override, and the runnable then falls back to the 1024 *
     * 1000 rate limit; stopServer resets both to -1.
     */
    private int usbSpeed = -1;
    private int wifiSpeed = -1;

    /**
     * Starting the handler thread here means the first get() call already creates a live
     * background thread.
     */
    private FtpManager() {
        init();
    }

    private static FtpManager sInstance = null;

    /**
     * The lookup only checks that serverAddress resolves and turns a failure into
     * FtpServerConfigurationException; the listener itself gets the address string, the current
     * ftpServerPort, no SSL, no session filter and an idle timeout of 3000.
     */
    private Listener createListener(DataConnectionConfiguration dataConnectionConfig) {
        try {
            InetAddress.getByName(serverAddress);
        } catch (UnknownHostException ex) {
            throw new FtpServerConfigurationException("Unknown host", ex);
        }

        return new MideToNioListener(serverAddress, ftpServerPort, false,
                null, dataConnectionConfig, 3000, null);
    }

    /**
     * Lazily creates the instance, checking again inside the class lock so that two racing first
     * callers still end up with a single manager.
     */
    public static FtpManager get() {
        if (sInstance == null) {
            synchronized (FtpManager.class) {
                if (sInstance == null) {
                    sInstance = new FtpManager();
                }
            }
        }
        return sInstance;
    }

    private void init() {
        handlerThread = new HandlerThread("ftp-server");
        handlerThread.start();
        mFtpHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * After handlerThread is quit and nulled, a later startServer sees the null and calls init to
     * build a fresh thread and handler.
     */
    public void destroy() {
        L.d(TAG, "destroy");
        stopServer();
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /** True while a server that startServer started runs; asks without making the manager (and its thread). */
    public static boolean isRunning() {
        FtpManager manager = sInstance;
        return manager != null && manager.mFtpServer != null && !manager.mFtpServer.isStopped();
    }

    public int getPassivePort() {
        return passivePort;
    }

    /**
     * True only when the listener exists, still has its acceptor and has at least one managed MINA
     * session.
     */
    public boolean isClientConnecting() {
        return mDefaultListener != null && !mDefaultListener.isStopped() && !mDefaultListener.getActiveSessions().isEmpty();
    }

    public void setSpeed(int usbSpeed, int wifiSpeed) {
        this.usbSpeed = usbSpeed;
        this.wifiSpeed = wifiSpeed;
    }

    /**
     * Returns before the server runs; success or failure arrives later through callback on the
     * handler thread.
     */
    public synchronized void startServer(String ftpUserName, String ftpUserPwd, int ftpPassivePort,
                                         int ftpServerPort, File rootFile, boolean isWifi, Callback callback) {
        // stopServer resets both speeds to -1, so they are saved here and restored right after;
        // because of this, setSpeed must come before startServer to take effect.
        int usb = usbSpeed;
        int wifi = wifiSpeed;
        stopServer();
        setSpeed(usb, wifi);
        if (handlerThread == null) {
            init();
        }
        // Drops any start still waiting in the queue, so when calls come quickly only the latest
        // parameters build a server.
        mFtpHandler.removeCallbacksAndMessages(null);
        mFtpHandler.post(new FTPRunnable(ftpUserName, ftpUserPwd, ftpPassivePort, ftpServerPort, rootFile, isWifi, callback));
    }

    /**
     * Also clears the speed overrides, so a later start without a new setSpeed uses the default
     * rate.
     */
    public synchronized void stopServer() {
        usbSpeed = -1;
        wifiSpeed = -1;
        if (mFtpServer != null) {
            if (!mFtpServer.isStopped()) {
                mFtpServer.stop();
            }
            mFtpServer = null;
        }
    }

    /**
     * Sets up its own NioSocketAcceptor so that it can put MideToFtpHandler in place of the stock
     * handler, and it reports the acceptor state as the listener state.
     */
    public class MideToNioListener extends AbstractListener {

        private final Logger LOG = LoggerFactory.getLogger(NioListener.class);
        private SocketAcceptor acceptor;
        private InetSocketAddress address;
        /**
         * Set by suspend and cleared by resume; stop leaves it as it is.
         */
        boolean suspended = false;
        private FtpServerContext context;
        private FtpHandler handler;
        public MideToNioListener(String serverAddress, int port, boolean implicitSsl, SslConfiguration sslConfiguration, DataConnectionConfiguration dataConnectionConfiguration, int idleTimeout, SessionFilter sessionFilter) {
            super(serverAddress, port, implicitSsl, sslConfiguration, dataConnectionConfiguration, idleTimeout, sessionFilter);

            // Only created here; init and wiring into the acceptor wait for start, when the server
            // context is known.
            handler = new MideToFtpHandler();
        }

        /**
         * Reads the port the acceptor actually bound, so a requested port of 0 becomes the port
         * the system assigned.
         */
        private void updatePort() {
            setPort(acceptor.getLocalAddress().getPort());
        }

        @Override
        public synchronized Set<FtpIoSession> getActiveSessions() {
            Map<Long, IoSession> ioSessions = acceptor.getManagedSessions();
            Set<FtpIoSession> ftpIoSessions = new HashSet<FtpIoSession>();
            for (IoSession ioSession : ioSessions.values()) {
                FtpIoSession session = new FtpIoSession(ioSession, context);
                ftpIoSessions.add(session);
            }
            return ftpIoSessions;
        }


        @Override
        public boolean isStopped() {
            return acceptor == null;
        }

        @Override
        public boolean isSuspended() {
            return suspended;
        }

        @Override
        public synchronized void resume() {
            // Returns quietly unless the listener is started and suspended; a failed rebind is
            // only logged and leaves suspended set to true.
            if (acceptor == null || !suspended) {
                return;
            }

            // accept connections
            try {
                LOG.debug("Resuming listener");
                acceptor.bind(address);
                LOG.debug("Listener resumed");
                updatePort();
                suspended = false;
            } catch (IOException e) {
                LOG.error("Failed to resume listener", e);
            }
        }


        @Override
        public synchronized void start(FtpServerContext context) {
            // Thrown before the try block, so a second start does not reach the catch and does not
            // stop the listener that is already running.
            if (!isStopped()) {
                throw new IllegalStateException("Listener already started");
            }

            try {
                this.context = context;

                // Uses one I/O processor per available CPU core.
                acceptor = new NioSocketAcceptor(Runtime.getRuntime().availableProcessors());

                // create the socket address
                if (getServerAddress() != null) {
                    address = new InetSocketAddress(getServerAddress(), getPort());
                } else {
                    address = new InetSocketAddress(getPort());
                }

                acceptor.setReuseAddress(true);
                // set the socket configuration
                acceptor.getSessionConfig().setReadBufferSize(2048);
                // MINA counts this idle time in seconds and applies it when both reading and
                // writing have stopped.
                acceptor.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, getIdleTimeout());
                acceptor.getSessionConfig().setReceiveBufferSize(512);

                // The same filter instance goes in twice, once before and once after the thread
                // pool, so the logging context is set again on the executor's threads.
                MdcInjectionFilter mdcInjectionFilter = new MdcInjectionFilter();

                // add the mdc injection filter
                acceptor.getFilterChain().addLast("mdcFilter", mdcInjectionFilter);

                // add the connection filter if there is one
                SessionFilter sessionFilter = getSessionFilter();
                if (sessionFilter != null) {
                    acceptor.getFilterChain().addLast("sessionFilter",
                            new MinaSessionFilter(sessionFilter));
                }

                // set up the thread pool
                acceptor.getFilterChain().addLast("threadPool",
                        new ExecutorFilter(context.getThreadPoolExecutor()));

                // set up the protocol codec factory
                acceptor.getFilterChain().addLast("codec",
                        new ProtocolCodecFilter(new FtpServerProtocolCodecFactory()));

                // add the mdc injection filter
                acceptor.getFilterChain().addLast("mdcFilter2", mdcInjectionFilter);

                // set up the logger if required, it will always be there..
                acceptor.getFilterChain().addLast("logger", new FtpLoggingFilter());


                // if implicit ssl then create add ssl filter
                if (isImplicitSsl()) {
                    SslConfiguration sslConfiguration = getSslConfiguration();
                    SslFilter sslFilter;
                    try {
                        sslFilter = new SslFilter(sslConfiguration.getSSLContext());
                    } catch (GeneralSecurityException e) {
                        throw new FtpServerConfigurationException(
                                "SSL could not be initialized, check configuration");
                    }
                    if (sslConfiguration.getClientAuth() == ClientAuth.NEED) {
                        sslFilter.setNeedClientAuth(true);
                    } else if (sslConfiguration.getClientAuth() == ClientAuth.WANT) {
                        sslFilter.setWantClientAuth(true);
                    }
                    if (sslConfiguration.getEnabledCipherSuites() != null) {
                        sslFilter.setEnabledCipherSuites(sslConfiguration.getEnabledCipherSuites());
                    }
                    // Added first so it decrypts incoming bytes before the logging, codec and
                    // other filters see them.
                    acceptor.getFilterChain().addFirst("sslFilter", sslFilter);
                }

                // set the handler
                handler.init(context, this);
                // The handler must be initialised with the context before the adapter sends it any
                // events.
                acceptor.setHandler(new FtpHandlerAdapter(context, handler));

                // start the listener
                try {
                    acceptor.bind(address);
                } catch (IOException e) {
                    throw new FtpServerConfigurationException("Failed to bind to address " + address
                            + ", check configuration", e);
                }

                // Updates the port only after a successful bind, because updatePort reads the
                // bound local address.
                updatePort();
            } catch (RuntimeException e) {
                // Any runtime failure during setup unbinds and disposes a partly built acceptor
                // and nulls it, so the listener counts as stopped and start can be called again.
                stop();

                throw e;
            }
        }

        @Override
        public synchronized void stop() {
            if (acceptor != null) {
                // The acceptor is unbound before dispose releases its processors, and nulling it
                // is what makes isStopped return true.
                acceptor.unbind();
                acceptor.dispose();
                acceptor = null;
            }
            context = null;
        }

        @Override
        public synchronized void suspend() {
            // Does nothing when stopped or already suspended; only the bind is dropped, while the
            // acceptor and its filter chain stay in place for resume.
            if (acceptor == null || suspended) {
                return;
            }

            // suspend connections
            LOG.debug("Suspending listener");
            acceptor.unbind();
            suspended = true;
            LOG.debug("Listener suspended");
        }

    }

    public class MideToFtpHandler extends DefaultFtpHandler {
        @Override
        public void messageReceived(FtpIoSession session, FtpRequest request) throws Exception {
            // For RETR only the argument (the requested path) is logged, other commands are logged
            // whole, and a null request logs as "null"; the request is then handled by
            // DefaultFtpHandler as usual.
            L.d(TAG, "request:" + (request != null && "RETR".equalsIgnoreCase(request.getCommand()) ? request.getArgument() : request));
            super.messageReceived(session, request);
        }

    }

    /**
     * Static, so it reaches the manager through get() and writes the shared fields directly from
     * the handler thread.
     */
    private static class FTPRunnable implements Runnable {
        private final String userName;
        private final String userPassword;
        private final int dataPort;
        private final int ctrlPort;
        private final File rootDir;
        private final boolean wifiConnected;
        private final Callback callback;

        public FTPRunnable(String userName, String userPassword,
                           int dataPort, int ctrlPort, File rootDir, boolean wifiConnected, Callback callback) {
            this.userName = userName;
            this.userPassword = userPassword;
            this.dataPort = dataPort;
            this.ctrlPort = ctrlPort;
            this.rootDir = rootDir;
            this.wifiConnected = wifiConnected;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                FtpManager manager = FtpManager.get();
                // The ports are stored before createListener runs, because that method reads
                // ftpServerPort from the manager.
                manager.ftpServerPort = this.ctrlPort;
                manager.passivePort = this.dataPort;

                // Setup default FTP Server parameters
                FtpServerFactory ftpServerFactory = new FtpServerFactory();

                ListenerFactory listenerFactory = new ListenerFactory();
                listenerFactory.setServerAddress("0.0.0.0");
                listenerFactory.setPort(manager.ftpServerPort);

                DataConnectionConfigurationFactory dataConnectionConfigurationFactory = new DataConnectionConfigurationFactory();
                // Only passive mode is allowed, with the check that data connections come from the
                // control connection's IP, and the passive range is exactly one port, for example
                // the string "11032".
                dataConnectionConfigurationFactory.setActiveEnabled(false);
                dataConnectionConfigurationFactory.setPassiveIpCheck(true);
                dataConnectionConfigurationFactory.setPassiveExternalAddress("0.0.0.0");
                dataConnectionConfigurationFactory.setPassivePorts(manager.passivePort + "");

                DataConnectionConfiguration dataConnectionConfig = dataConnectionConfigurationFactory.createDataConnectionConfiguration();
                // The listener built here, not listenerFactory, is the one registered as
                // "default", so it carries the control port and data settings.
                manager.mDefaultListener = manager.createListener(dataConnectionConfig);

                ftpServerFactory.addListener("default", manager.mDefaultListener);

                String path = rootDir.getAbsolutePath();

                L.d(TAG, "HomeDirectory: " + path);
                BaseUser user = new BaseUser();
                user.setHomeDirectory(path);
                user.setName(userName);
                user.setPassword(userPassword);
                user.setEnabled(true);

                List<Authority> authorities = new ArrayList<Authority>();
                authorities.add(new WritePermission());
                // Default limit is 1,024,000 per direction; a speed above zero for the current
                // link replaces it with speed * 1024, so wifiSpeed 500 gives 512,000.
                int maxUpload = 1024 * 1000;
                int maxDownload = 1024 * 1000;
                if (wifiConnected) {
                    if (manager.wifiSpeed > 0) {
                        maxUpload = manager.wifiSpeed * 1024;
                        maxDownload = manager.wifiSpeed * 1024;
                    }
                } else {
                    if (manager.usbSpeed > 0) {
                        maxUpload = manager.usbSpeed * 1024;
                        maxDownload = manager.usbSpeed * 1024;
                    }
                }

                // The constructor takes download first and upload second; both values are always
                // equal here.
                authorities.add(new TransferRatePermission(maxDownload, maxUpload));
                user.setAuthorities(authorities);
                // Saves into the factory's default user manager, so this user is the only account
                // the server knows.
                ftpServerFactory.getUserManager().save(user);

                // Create the server and start up
                manager.mFtpServer = ftpServerFactory.createServer();
                manager.mFtpServer.start();
                // Success is reported only when the server reports running after start; if it
                // stops without throwing, no callback fires.
                if (!manager.mFtpServer.isStopped() && callback != null) {
                    callback.onCreateSuccess();
                }
            } catch (Throwable e) {
                L.e(TAG, e);
                if (callback != null) {
                    callback.onCreateFailure(e.getMessage());
                }
            }
        }
    }
}
