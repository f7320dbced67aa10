package fr.evtevo.quiz.net

import android.content.Context
import android.net.wifi.WifiManager
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.Inet4Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.Socket
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel

/**
 * LAN link over raw TCP + UDP.
 *
 *  - A host accepts TCP connections and announces itself with a UDP broadcast beacon.
 *  - Each connection has a dedicated writer coroutine fed by a Channel: concurrent
 *    sends never interleave bytes, and message order is preserved.
 *  - One long-lived reader per connection.
 *  - A keep-alive Ping per connection detects dead peers (driving onDisconnected).
 */
class LanLink(
    context: Context?,
    private val listener: Listener,
    private val callbacks: CoroutineContext = Dispatchers.Main
) {

    interface Listener {
        fun onHostFound(endpointId: String, name: String) {}
        fun onHostLost(endpointId: String) {}
        fun onConnected(endpointId: String, name: String)
        fun onConnectionFailed(endpointId: String) {}
        fun onDisconnected(endpointId: String)
        fun onMessage(endpointId: String, msg: Msg)
    }

    /** One live TCP link: its socket plus the Channel feeding its single writer. */
    private class Conn(val socket: Socket, val outbox: Channel<String>)

    /** Network I/O runs on [Dispatchers.IO]; listener callbacks are delivered on
     *  [callbacks]. Re-created by [stopAll] so the link can be used again afterwards. */
    private var scope = newScope()

    private fun newScope() = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Deliver [block] on the [callbacks] context. */
    private suspend fun main(block: () -> Unit) {
        /**
         * withContext suspends the I/O coroutine until the callback returns, so callbacks from one
         * loop arrive in order.
         */
        withContext(callbacks) { block() }
    }

    private val wifi = context?.applicationContext
        ?.getSystemService(Context.WIFI_SERVICE) as WifiManager?
    private var multicastLock: WifiManager.MulticastLock? = null

    private var server: ServerSocket? = null
    private var nextId = 0
    private val connections = ConcurrentHashMap<String, Conn>()
    private var beaconJob: Job? = null
    private var browseJob: Job? = null

    // ---- hosting -------------------------------------------------------------------

    fun host(name: String, onError: (Exception) -> Unit) {
        if (server == null) {
            try {
                server = ServerSocket().apply {
                    reuseAddress = true
                    bind(InetSocketAddress(TCP_PORT))
                }
            } catch (e: Exception) {
                try {
                    // The beacon carries localPort, so browsers still find a server on an
                    // ephemeral port.
                    server = ServerSocket(0)   // fall back to an ephemeral port
                } catch (e2: Exception) {
                    onError(e2); return
                }
            }
            acceptLoop(server!!)
        }
        // Calling host() again while the server exists only restarts the beacon, for example with
        // a new name.
        startBeacon(name, server!!.localPort)
    }

    /** Stop advertising but keep the server + accept loop alive, so players already
     *  connected stay connected. */
    fun stopHosting() {
        beaconJob?.cancel()
        beaconJob = null
    }

    private fun acceptLoop(srv: ServerSocket) = scope.launch {
        while (isActive) {
            // accept() throws once the server socket is closed, which ends the loop.
            val socket = runCatching { srv.accept() }.getOrNull() ?: break
            open("c${nextId++}", socket, announceOnHello = true)
        }
    }

    /**
     * Re-broadcast the beacon every second on every broadcast address, so browsers
     * can pick it up at any point.
     */
    private fun startBeacon(name: String, port: Int) {
        beaconJob?.cancel()
        beaconJob = scope.launch {
            val payload = "$MAGIC|$port|$name".toByteArray()
            DatagramSocket().use { sock ->
                sock.broadcast = true
                while (isActive) {
                    for (addr in broadcastAddresses()) {
                        runCatching { sock.send(DatagramPacket(payload, payload.size, addr, UDP_PORT)) }
                    }
                    delay(1000)
                }
            }
        }
    }

    // ---- discovering ---------------------------------------------------------------

    fun browse(onError: (Exception) -> Unit) {
        // Hold a multicast lock for the whole browse window; released in stopBrowsing(). A second
        // browse() reuses the lock it still holds.
        multicastLock = (multicastLock ?: wifi?.createMulticastLock("evtevo"))?.apply {
            // The lock is not reference counted, so the single release in stopBrowsing() frees it
            // however often browse() acquired it.
            setReferenceCounted(false); acquire()
        }
        browseJob?.cancel()
        browseJob = scope.launch {
            val socket = try {
                DatagramSocket(null).apply {
                    reuseAddress = true
                    broadcast = true
                    soTimeout = 1000
                    bind(InetSocketAddress(UDP_PORT))
                }
            } catch (e: Exception) { main { onError(e) }; return@launch }
            val seen = LinkedHashMap<String, Long>()   // endpointId -> lastSeen
            // Datagrams longer than 512 bytes are truncated, which cuts long names short.
            val buf = ByteArray(512)
            socket.use { s ->
                while (isActive) {
                    val pkt = DatagramPacket(buf, buf.size)
                    // The 1 s soTimeout makes receive fail regularly. This lets the loop recheck
                    // isActive and expire hosts even when no beacons arrive.
                    val got = runCatching { s.receive(pkt); true }.getOrDefault(false)
                    val now = System.currentTimeMillis()
                    if (got) {
                        // limit = 3 keeps any '|' inside the host name as part of the name.
                        val parts = String(pkt.data, 0, pkt.length).split('|', limit = 3)
                        if (parts.size == 3 && parts[0] == MAGIC) {
                            // The id joins the sender's IP with the advertised TCP port. join()
                            // splits it on the last ':' to get both back.
                            val id = "${pkt.address.hostAddress}:${parts[1]}"
                            if (seen.put(id, now) == null) {
                                main { listener.onHostFound(id, parts[2]) }
                            }
                        }
                    }
                    // filter builds a copy, so removing from seen while iterating is fine. A host
                    // unseen for more than 4000 ms, about four missed 1 s beacons, is reported
                    // lost.
                    seen.filter { now - it.value > 4000 }.keys.forEach { id ->
                        seen.remove(id)
                        main { listener.onHostLost(id) }
                    }
                }
            }
        }
    }

    private fun stopBrowsing() {
        browseJob?.cancel()
        browseJob = null
        runCatching { multicastLock?.release() }
        multicastLock = null
    }

    // ---- joining -------------------------------------------------------------------

    fun join(myName: String, endpointId: String, onError: (Exception) -> Unit) {
        val host = endpointId.substringBeforeLast(':')
        val port = endpointId.substringAfterLast(':').toIntOrNull() ?: TCP_PORT
        stopBrowsing()
        scope.launch {
            try {
                val socket = Socket()
                socket.connect(InetSocketAddress(host, port), 5000)
                open(HOST_ID, socket, announceOnHello = false)
                // Hello goes through the outbox after open(), so it is written by the single
                // writer ahead of any later sends.
                send(listOf(HOST_ID), Hello(myName))
                main { listener.onConnected(HOST_ID, "") }
            } catch (e: Exception) {
                main { onError(e) }
            }
        }
    }

    // ---- connection core -----------------------------------------------------------

    private fun open(id: String, socket: Socket, announceOnHello: Boolean) {
        socket.tcpNoDelay = true
        // With a Ping queued every 3 s, a read that sees nothing for 10 s means about three pings
        // were lost, and the reader treats the link as dead.
        socket.soTimeout = 10_000   // dead-peer detection: ~3 missed 3s pings
        val outbox = Channel<String>(Channel.UNLIMITED)
        connections[id] = Conn(socket, outbox)

        val out = socket.getOutputStream().bufferedWriter()
        val inp = socket.getInputStream().bufferedReader()

        // Single writer → messages never interleave, order preserved.
        val writer = scope.launch {
            // The writer ends when the outbox is closed or a write fails. Closing the socket then
            // makes the reader fail and clean up.
            runCatching {
                for (line in outbox) { out.write(line); out.write("\n"); out.flush() }
            }
            runCatching { socket.close() }
        }
        // Keep-alive so the peer's read timeout only fires on a dead link.
        val pinger = scope.launch {
            // trySend on an unlimited channel never suspends. After the outbox is closed it just
            // fails.
            while (isActive) { delay(3_000); outbox.trySend(PING_LINE) }
        }
        scope.launch {
            // The joining side starts as already announced because join() reports onConnected
            // itself. The hosting side waits for the peer's first Hello.
            var announced = !announceOnHello   // the joining side announces the host in join()
            try {
                while (isActive) {
                    val line = inp.readLine() ?: break
                    // Lines that do not decode are skipped rather than ending the link.
                    val msg = decodeMsg(line.toByteArray()) ?: continue
                    if (msg is Ping) continue
                    if (msg is Hello && !announced) {
                        announced = true
                        main { listener.onConnected(id, msg.name) }
                        continue
                    }
                    main { listener.onMessage(id, msg) }
                }
            } catch (e: Throwable) {
                // read failed / timed out → link down
            }
            pinger.cancel(); writer.cancel()
            runCatching { socket.close() }
            // Only the path that removes the entry reports the loss, so a link closed through
            // disconnect() or stopAll() gets no onDisconnected. Links whose Hello never arrived
            // are never reported either.
            if (connections.remove(id) != null && announced) {
                main { listener.onDisconnected(id) }
            }
        }
    }

    fun send(endpointIds: Collection<String>, msg: Msg) {
        val line = msg.encode().decodeToString()
        // Ids with no live connection are ignored.
        endpointIds.forEach { id -> connections[id]?.outbox?.trySend(line) }
    }

    fun disconnect(endpointId: String) {
        // The entry is removed first, so the reader's own cleanup finds nothing and skips
        // onDisconnected. The writer closes the socket once it has written what was queued.
        connections.remove(endpointId)?.let {
            it.outbox.close()          // ends the writer once the queue drains
        }
    }

    fun stopAll() {
        stopBrowsing()
        connections.values.forEach { runCatching { it.socket.close() } }
        connections.clear()
        runCatching { server?.close() }
        server = null
        beaconJob = null
        // Cancelling the scope also stops the accept loop, beacon, readers, writers and pingers. A
        // fresh scope lets host, browse or join be used again.
        scope.cancel()
        scope = newScope()
    }

    companion object {
        const val TCP_PORT = 47475
        const val UDP_PORT = 47474
        private const val MAGIC = "EVTEVO1"
        internal val PING_LINE: String = Ping.encode().decodeToString()
        private const val HOST_ID = "host"

        /** IPv4 addresses of all active non-loopback interfaces. */
        private fun ipv4Interfaces(): List<Pair<NetworkInterface, Inet4Address>> =
            runCatching { Collections.list(NetworkInterface.getNetworkInterfaces()) }
                .getOrDefault(emptyList())
                .filter { runCatching { it.isUp && !it.isLoopback }.getOrDefault(false) }
                .flatMap { ni ->
                    Collections.list(ni.inetAddresses)
                        .filterIsInstance<Inet4Address>()
                        .map { ni to it }
                }

        /** The address this device plays on when the system property evtevo.lan names one (a test machine's loopback, say). */
        private val lanAddress: String? get() = System.getProperty("evtevo.lan")

        /** Per-interface subnet broadcast addresses + the global broadcast, deduped; only [lanAddress] when it is set. */
        private fun broadcastAddresses(): List<InetAddress> = lanAddress?.let { listOf(InetAddress.getByName(it)) } ?:
            (ipv4Interfaces().flatMap { (ni, _) ->
                ni.interfaceAddresses.mapNotNull { it.broadcast }
            } + InetAddress.getByName("255.255.255.255")).distinct()

        /** This terminal's LAN IPv4 (best effort, for display when hosting). */
        fun localAddress(): String? = lanAddress ?:
            ipv4Interfaces().map { it.second }
                .firstOrNull { it.isSiteLocalAddress }
                ?.hostAddress
    }
}
