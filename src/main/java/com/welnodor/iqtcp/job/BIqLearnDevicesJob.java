/*
 * Runs device discovery through a gateway as a job, filling learnedDevices with one entry per
 * controller found. It first maps the gateway's local LAN when local or all is set, then takes the
 * remote LANs either from the single LAN given or, with all, from a multi-LAN map request. Each
 * remote LAN except the gateway's own is mapped, and every address returned goes through
 * addDeviceEntries. Requests go out one at a time with sendSync, and a cancelled job stops between
 * steps.
 */
package com.welnodor.iqtcp.job;

import com.welnodor.iqtcp.BIqTcpGateway;
import com.welnodor.iqtcp.enums.BIqModel;
import com.welnodor.iqtcp.messages.IqLearnDeviceRequest;
import com.welnodor.iqtcp.messages.IqLearnDeviceResponse;
import com.welnodor.iqtcp.messages.IqPingRequest;
import com.welnodor.iqtcp.messages.IqPingResponse;
import com.welnodor.iqtcp.messages.IqReadCncRequest;
import com.welnodor.iqtcp.messages.IqReadSingleRequest;
import com.welnodor.iqtcp.messages.IqReadSingleResponse;

import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

@NiagaraType
@NiagaraProperty(name = "learnedDevices", type = "BFolder", defaultValue = "new BFolder()", flags = 7)
public class BIqLearnDevicesJob extends BSimpleJob {
	public BFolder getLearnedDevices() {
		return (BFolder) get(learnedDevices);
	}

	public void setLearnedDevices(BFolder v) {
		set(learnedDevices, v, null);
	}

	public static final Property learnedDevices = newProperty(7, new BFolder(), null);

	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BIqLearnDevicesJob.class);

	final BIqTcpGateway network;
	final BIqDeviceDiscoverOption option;

	public BIqLearnDevicesJob() {
		this.network = null;
		this.option = null;
	}

	public BIqLearnDevicesJob(BIqTcpGateway net, BIqDeviceDiscoverOption option) {
		this.network = net;
		this.option = option;
	}

	public void run(Context cx) throws Exception {
		logMessage("starting");
		try {
			// A read of the controller at address 0 goes out before any discovery request; its
			// reply is not used here.
			network.sendSync(new IqReadCncRequest(0));
			if (option.getLocal() || option.getAll()) {
				logMessage("discover local LAN");
				IqLearnDeviceRequest req = IqLearnDeviceRequest.createLocalLanMapRequest();
				IqLearnDeviceResponse res = (IqLearnDeviceResponse) network.sendSync(req, network.getDiscoverTimeout(),
						0);
				if (res != null) {
					if (res.readOk()) {
						addDeviceEntries(0, res.getRespAddr());
					} else {
						logMessage("discover error");
					}
				}
			}
			// Remote LANs to map. Single takes precedence over all, and the list stays null when
			// neither is set or the map request fails.
			BInteger[] addrs = null;
			if (option.getSingle()) {
				logMessage("discover single LAN :" + option.getLan());
				addrs = new BInteger[] { BInteger.make(option.getLan()) };

			} else if (option.getAll()) {
				logMessage("discover all LAN");
				IqLearnDeviceRequest req = IqLearnDeviceRequest.createMultiMapRequest(network.getCnc());
				IqLearnDeviceResponse res = (IqLearnDeviceResponse) network.sendSync(req, network.getDiscoverTimeout(),
						0);
				if (res != null) {
					if (res.readOk()) {
						addrs = res.getRespAddr();
					} else {
						logMessage("discover error");
					}
				}
			}
			if (!isAlive()) {
				return;
			}
			if (addrs != null) {
				// The gateway's own LAN, taken from the first address of the detail reply. It
				// stays -1 if that reply is missing, failed or empty, and then no remote LAN is
				// mapped at all.
				int LAN = -1;
				IqLearnDeviceRequest req = IqLearnDeviceRequest.createLocalLanDetailRequest(network.getCnc());
				IqLearnDeviceResponse res = (IqLearnDeviceResponse) network.sendSync(req, network.getDiscoverTimeout(),
						0);
				if (res != null) {
					if (res.readOk()) {
						BInteger[] lanAddrs = res.getRespAddr();
						if (lanAddrs != null && lanAddrs.length > 0) {
							LAN = lanAddrs[0].getInt();
						}
					} else {
						logMessage("discover error");
					}
				}
				if (LAN > -1) {
					for (int j = 0; j < addrs.length; j++) {
						// The gateway's own LAN is skipped here; e.g. with addrs 3 and 5 and LAN
						// 3, only LAN 5 gets a remote map request.
						if (LAN > -1 && LAN == addrs[j].getInt()) {

						} else {
							req = IqLearnDeviceRequest.createRemoteLanMapRequest(network.getCnc(), addrs[j].getInt());
							res = (IqLearnDeviceResponse) network.sendSync(req, network.getDiscoverTimeout(), 0);
							if (res != null) {
								if (res.readOk()) {
									addDeviceEntries(addrs[j].getInt(), res.getRespAddr());
								} else {
									logMessage("discover error");
								}
							}
						}
						if (!isAlive()) {
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			logMessage(e.toString());
		}
		// Reached after the try block ends or an exception is caught, so an error still leaves
		// full progress; the early return on cancel skips it.
		progress(100);
	}

	/**
	 * Pings each address, skipping the gateway's own address on LAN 0 and any CNC model. It then
	 * reads the D value and adds an entry only if that read succeeds; a failure on one address is
	 * printed and the loop goes on.
	 */
	private void addDeviceEntries(int LAN, BInteger[] addrs) {
		for (int j = 0; j < addrs.length; j++) {
			if (LAN == 0 && addrs[j].getInt() == network.getCnc()) {
				continue;
			}

			try {
				IqPingRequest req = new IqPingRequest(network.getCnc(), LAN, addrs[j].getInt());
				IqPingResponse res = (IqPingResponse) network.sendSync(req, network.getResponseTimeout(), 0);
				if (res != null) {
					if (res.readOk() && res.getDeviceModel() != BIqModel.CNC) {
						String ver = res.getVersion();
						IqReadSingleRequest singleReq = new IqReadSingleRequest(network.getCnc(), LAN,
								addrs[j].getInt(), res.getDeviceModel(), "R(D)");
						IqReadSingleResponse singleRes = (IqReadSingleResponse) network.sendSync(singleReq,
								network.getResponseTimeout(), 0);
						if (singleRes != null && singleRes.readOk()) {
							String id = singleRes.getStringValue("D");
							getLearnedDevices().add("IqDevice?",
									new BIqLearnDeviceEntry(LAN, addrs[j].getInt(), id, ver, res.getDeviceModel()));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Divides by one more than the count so the loop stays below 100; e.g. 4 addresses
			// report 20, 40, 60 and 80.
			int percent = (int) ((j + 1) * 100.0 / (addrs.length + 1));
			progress(percent);
		}
	}

	/**
	 * Writes to the job log and, when a gateway is set, to the gateway's logger too.
	 */
	private void logMessage(String message) {
		log().message(message);
		if (network != null) {
			network.getLogger().info(message);
		}
	}
}
