/*
 * Registers the /zalderex command tree and implements each subcommand as a static handler. Each
 * handler reads or changes RelicWorldState, or calls ShrineService, ArenaResetService,
 * SeasonService or OfflineRelicTransferService, then reports to the command source. The whole tree
 * sits behind one permission check. recover, steal and the season prepare, start, finale and
 * complete branches add a second check with field_31841. Element arguments are plain words turned
 * into Element values by Element.byName. Handlers return 1 after success and 0 after sending an
 * error, except upgrade, which returns how many shrines it upgraded.
 */
package de.zalderex.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import de.zalderex.config.ZalderexConfig;
import de.zalderex.relic.Element;
import de.zalderex.season.SeasonService;
import de.zalderex.season.SeasonSnapshot;
import de.zalderex.shrine.ArenaResetService;
import de.zalderex.shrine.ShrineService;
import de.zalderex.world.RelicWorldState;
import de.zalderex.world.ShrineRecord;

import java.util.Arrays;
import java.util.Collection;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_11560;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2186;
import net.minecraft.class_2191;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Brigadier-only operations interface.
 */
public final class ZalderexCommands {
	private ZalderexCommands() {
	}

	/**
	 * The registration is a callback, so initialize must run before the server fires command
	 * registration. Suggestion lists are only hints: parseElement passes any typed word to
	 * Element.byName.
	 */
	public static void initialize() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess,
				environment) -> dispatcher.register(class_2170.method_9247("zalderex")
				.requires(class_2170.method_71774(class_2170.field_31839))
				.then(class_2170.method_9247("status")
						.executes(context -> status(context.getSource())))
				.then(class_2170.method_9247("locate")
						.then(class_2170.method_9244("element", StringArgumentType.word())
								.suggests((context, builder) -> class_2172.method_9253(
										baseElementNames(), builder))
								.executes(context -> locate(context.getSource(),
										parseElement(context, "element")))))
				.then(class_2170.method_9247("shrine")
						.then(class_2170.method_9247("place")
								.then(class_2170.method_9244("element", StringArgumentType.word())
										.suggests((context, builder) -> class_2172.method_9253(
												baseElementNames(), builder))
										.executes(context -> place(context.getSource(),
												parseElement(context, "element")))))
						.then(class_2170.method_9247("upgrade")
								.then(class_2170.method_9244("element", StringArgumentType.word())
										.suggests((context, builder) -> class_2172.method_9253(
												upgradeElementNames(), builder))
										.executes(context -> upgrade(context.getSource(),
												StringArgumentType.getString(context, "element"))))))
				.then(class_2170.method_9247("chamber")
						.then(class_2170.method_9247("status")
								.then(class_2170.method_9244("element", StringArgumentType.word())
										.suggests((context, builder) -> class_2172.method_9253(
												ascendantElementNames(), builder))
										.executes(context -> chamberStatus(context.getSource(),
												parseElement(context, "element"))))))
				.then(class_2170.method_9247("arena")
						.then(class_2170.method_9247("status")
								.then(class_2170.method_9244("element", StringArgumentType.word())
										.suggests((context,builder)->class_2172.method_9253(regularElementNames(),builder))
										.executes(context->arenaStatus(context.getSource(),parseElement(context,"element")))))
						.then(class_2170.method_9247("reset")
								.then(class_2170.method_9244("element", StringArgumentType.word())
										.suggests((context,builder)->class_2172.method_9253(regularElementNames(),builder))
										.executes(context->arenaReset(context.getSource(),parseElement(context,"element"))))))
				.then(class_2170.method_9247("vault")
						.then(class_2170.method_9247("status")
								.executes(context -> vaultStatus(context.getSource()))))
				.then(class_2170.method_9247("recover")
						.requires(class_2170.method_71774(class_2170.field_31841))
						.then(class_2170.method_9244("element", StringArgumentType.word())
								.suggests((context, builder) -> class_2172.method_9253(
										allElementNames(), builder))
								.then(class_2170.method_9244("player", class_2186.method_9305())
										.executes(context -> recover(context.getSource(),
												parseElement(context, "element"),
												class_2186.method_9315(context, "player"))))))
				.then(class_2170.method_9247("steal")
						.requires(class_2170.method_71774(class_2170.field_31841))
						.then(class_2170.method_9244("element", StringArgumentType.word())
								.suggests((context, builder) -> class_2172.method_9253(
										regularElementNames(), builder))
								.then(class_2170.method_9244("offline_owner", class_2191.method_9329())
										.then(class_2170.method_9244("recipient", class_2186.method_9305())
												.executes(context -> steal(context.getSource(),
														parseElement(context, "element"),
														class_2191.method_9330(context, "offline_owner"),
														class_2186.method_9315(context, "recipient")))))))
				.then(class_2170.method_9247("season")
						.then(class_2170.method_9247("status")
								.executes(context -> seasonStatus(context.getSource())))
						.then(class_2170.method_9247("prepare")
								.requires(class_2170.method_71774(class_2170.field_31841))
								.then(class_2170.method_9244("number", IntegerArgumentType.integer(2))
										.executes(context -> seasonPrepare(
												context.getSource(),
												IntegerArgumentType.getInteger(context, "number")))))
						.then(class_2170.method_9247("start")
								.requires(class_2170.method_71774(class_2170.field_31841))
								.executes(context -> seasonTransition(
										context.getSource(), "start")))
						.then(class_2170.method_9247("finale")
								.requires(class_2170.method_71774(class_2170.field_31841))
								.executes(context -> seasonTransition(
										context.getSource(), "finale")))
						.then(class_2170.method_9247("complete")
								.requires(class_2170.method_71774(class_2170.field_31841))
								.executes(context -> seasonTransition(
										context.getSource(), "complete"))))
				.then(class_2170.method_9247("config")
						.then(class_2170.method_9247("reload")
								.executes(context -> {
									// Handlers that change state pass true as the feedback flag,
									// and the read-only status handlers pass false.
									ZalderexConfig.load();
									context.getSource().method_9226(() -> class_2561.method_43471(
											"command.zalderex.config_reloaded"), true);
									return 1;
								})))));
	}

	/**
	 * Prints the season, then one statusLine per element, and for each base element a vault line.
	 * Rooms and seals are the set bits of the shrine's masks out of 12 and 4. For example,
	 * completedRooms 0b101 shows rooms=2/12. A base element with no shrine record shows shrine=-.
	 */
	private static int status(class_2168 source) {
		RelicWorldState state = RelicWorldState.get(source.method_9211());
		source.method_9226(() -> class_2561.method_43470("Zalderex \u2014 Relic State"), false);
		SeasonSnapshot season = state.seasonSnapshot();
		source.method_9226(() -> class_2561.method_43470("season=" + season.number()
				+ ", phase=" + season.phase().name().toLowerCase()
				+ ", startedAt=" + season.startedAtGameTime()), false);
		for (Element element : Element.values()) {
			source.method_9226(() -> class_2561.method_43470(state.statusLine(element)), false);
			if (element.isBaseElement()) {
				ShrineRecord shrine = state.shrine(element);
				source.method_9226(() -> class_2561.method_43470(
						"  vault=" + state.vaultCount(element)
								+ (shrine == null ? ", shrine=-"
								: ", layout=" + shrine.layoutVersion()
								+ ", phase=" + shrine.phase()
								+ ", progress=" + shrine.progress()
								+ ", rooms=" + Integer.bitCount(shrine.completedRooms()) + "/12"
								+ ", seals=" + Integer.bitCount(shrine.openedVaults()) + "/4"
								+ ", wave=" + shrine.chamberWave()
								+ ", unlocked=" + shrine.unlocked())),
						false);
			}
		}
		return 1;
	}

	/**
	 * Prints one "name=count" line per base element, with the same counts status shows.
	 */
	private static int vaultStatus(class_2168 source) {
		RelicWorldState state = RelicWorldState.get(source.method_9211());
		for (Element element : Element.values()) {
			if (element.isBaseElement()) {
				source.method_9226(() -> class_2561.method_43470(
						element.method_15434() + "=" + state.vaultCount(element)), false);
			}
		}
		return 1;
	}

	/**
	 * Only ascendant elements have a chamber, and other elements or a missing record end with 0.
	 * boss is true only while activeRoom is 12 and guardianSpawned is set.
	 */
	private static int chamberStatus(class_2168 source,Element element){if(!element.isAscendantElement()){source.method_9213(class_2561.method_43470("This element does not use a layout-v4 chamber."));return 0;}
	ShrineRecord record=RelicWorldState.get(source.method_9211()).shrine(element);if(record==null){source.method_9213(class_2561.method_43471("command.zalderex.no_shrine"));return 0;}
	source.method_9226(()->class_2561.method_43470(element.method_15434()+": rooms="+Integer.bitCount(record.completedRooms())+"/12, seals="+Integer.bitCount(record.openedVaults())+"/4, activeRoom="+record.activeRoom()+", wave="+record.chamberWave()+", boss="+(record.activeRoom()==12&&record.guardianSpawned())+", unlocked="+record.unlocked()),false);return 1;}

	/**
	 * Any element with a shrine record is reported here, whatever its kind. The wave comes from
	 * currentWave, and the resetting and cycle flags come from the world state rather than the
	 * record.
	 */
	private static int arenaStatus(class_2168 source,Element element){RelicWorldState state=RelicWorldState.get(source.method_9211());ShrineRecord record=state.shrine(element);if(record==null){source.method_9213(class_2561.method_43471("command.zalderex.no_shrine"));return 0;}
	source.method_9226(()->class_2561.method_43470(element.method_15434()+": layout="+record.layoutVersion()+", wave="+currentWave(element,record)+", active="+record.active()+", unlocked="+record.unlocked()+", resetting="+state.arenaResetting(element)+", cycle="+state.arenaCycle(element)),false);return 1;}
	/**
	 * Regularity is checked first, so ArenaResetService.request is never called for other
	 * elements. A non-regular element and a refused request both end in reset_failed.
	 */
	private static int arenaReset(class_2168 source,Element element){if(element.isRegularElement()&&ArenaResetService.request(source.method_9211(),element)){source.method_9226(()->class_2561.method_43469("command.zalderex.reset_started",element.method_15434()),true);return 1;}source.method_9213(class_2561.method_43471("command.zalderex.reset_failed"));return 0;}
	// Amber runs four waves per phase, every other element two.
	private static int currentWave(Element element,ShrineRecord record){int wavesPerPhase=element==Element.AMBER?4:2;return record.phase()<4?record.phase()*wavesPerPhase+record.progress()+1:4*wavesPerPhase+record.progress()+1;}

	/**
	 * "all", in any letter case, tries every base element and counts the shrines ShrineService
	 * reports as upgraded. Any other word upgrades at most one base element. A non-base element
	 * leaves the count at 0, and the message still reports that 0.
	 */
	private static int upgrade(class_2168 source, String value) {
		int upgraded = 0;
		if ("all".equalsIgnoreCase(value)) {
			for (Element element : Element.values()) {
				if (element.isBaseElement()
						&& ShrineService.upgradeShrine(source.method_9211(), element)) {
					upgraded++;
				}
			}
		} else {
			Element element = Element.byName(value);
			if (element.isBaseElement()
					&& ShrineService.upgradeShrine(source.method_9211(), element)) {
				upgraded = 1;
			}
		}
		// The lambda needs an effectively final copy of the count, and upgraded is reassigned
		// above.
		int result = upgraded;
		source.method_9226(() -> class_2561.method_43469(
				"command.zalderex.upgraded", result), true);
		return upgraded;
	}

	private static int locate(class_2168 source, Element element) {
		// The shrine's stored position is decoded with class_2338.method_10092 for display
		// alongside its dimension.
		ShrineRecord shrine = RelicWorldState.get(source.method_9211()).shrine(element);
		if (shrine == null) {
			source.method_9213(class_2561.method_43471("command.zalderex.no_shrine"));
			return 0;
		}
		class_2338 pos = class_2338.method_10092(shrine.position());
		source.method_9226(() -> class_2561.method_43469("command.zalderex.located",
				element.method_15434(), shrine.dimension(), pos.method_23854()), false);
		return 1;
	}

	/**
	 * method_9207 requires a player as the source, which is why this handler declares
	 * CommandSyntaxException. The shrine is placed at a center derived from the player's block
	 * position. The player is then moved to the same x and z, four blocks above the center's y.
	 */
	private static int place(class_2168 source, Element element) throws CommandSyntaxException {
		if (!element.isBaseElement()) {
			source.method_9213(class_2561.method_43470("Symbiosis has no shrine."));
			return 0;
		}
		class_3222 player = source.method_9207();
		class_2338 center = player.method_24515().method_10074();
		ShrineService.placeShrine(source.method_9225(), element, center);
		player.method_5859(player.method_23317(), center.method_10264() + 4.0,
				player.method_23321());
		source.method_9226(() -> class_2561.method_43469("command.zalderex.placed",
				element.method_15434(), center.method_23854()), true);
		return 1;
	}

	private static int recover(class_2168 source, Element element, class_3222 recipient) {
		// RelicWorldState.recover supplies the stack. Delivery works as in the offline transfer:
		// inventory first, otherwise dropped from the recipient.
		class_1799 recovered = RelicWorldState.get(source.method_9211()).recover(element, recipient);
		if (!recipient.method_31548().method_7394(recovered)) {
			recipient.method_7328(recovered, false);
		}
		source.method_9226(() -> class_2561.method_43469("command.zalderex.recovered",
				element.method_15434(), recipient.method_5476()), true);
		return 1;
	}

	private static int steal(class_2168 source, Element element,
			Collection<class_11560> owners, class_3222 recipient) {
		// The offline-owner argument can name several profiles, and only exactly one is accepted.
		if (owners.size() != 1) {
			source.method_9213(class_2561.method_43470(
					"Select exactly one offline player."));
			return 0;
		}
		class_11560 owner = owners.iterator().next();
		OfflineRelicTransferService.Result result = OfflineRelicTransferService
				.transfer(source.method_9211(), owner, recipient, element);
		// A failure is shown by its lower-cased Result name, e.g. "owner_online".
		if (result != OfflineRelicTransferService.Result.SUCCESS) {
			source.method_9213(class_2561.method_43470(
					"Offline transfer failed: " + result.name().toLowerCase()));
			return 0;
		}
		source.method_9226(() -> class_2561.method_43470("Transferred one "
				+ element.method_15434() + " gem from offline player "
				+ owner.comp_4423() + " to " + recipient.method_5477().getString()
				+ ". A playerdata backup was created."), true);
		return 1;
	}

	private static int seasonStatus(class_2168 source) {
		SeasonSnapshot season = SeasonService.snapshot(source.method_9211());
		source.method_9226(() -> class_2561.method_43470("Zalderex season "
				+ season.number() + ": " + season.phase().name().toLowerCase()
				+ " (startedAt=" + season.startedAtGameTime() + ")"), false);
		return 1;
	}

	private static int seasonPrepare(class_2168 source, int number) {
		// The argument parser already rejects numbers below 2. A false return from prepare is
		// reported as not newer than the current season.
		if (!SeasonService.prepare(source.method_9211(), number)) {
			source.method_9213(class_2561.method_43470(
					"The prepared season number must be newer than the current season."));
			return 0;
		}
		source.method_9226(() -> class_2561.method_43470("Season " + number
				+ " is prepared. Content remains inactive until /zalderex season start."), true);
		return 1;
	}

	/**
	 * action only ever comes from the three literals registered above, so the default branch is
	 * not reached from the tree.
	 */
	private static int seasonTransition(class_2168 source, String action) {
		boolean changed = switch (action) {
			case "start" -> SeasonService.start(source.method_9211());
			case "finale" -> SeasonService.finale(source.method_9211());
			case "complete" -> SeasonService.complete(source.method_9211());
			default -> false;
		};
		if (!changed) {
			source.method_9213(class_2561.method_43470(
					"Invalid season transition from the current phase."));
			return 0;
		}
		// The snapshot is read after the transition, so the message shows the new phase.
		SeasonSnapshot season = SeasonService.snapshot(source.method_9211());
		source.method_9226(() -> class_2561.method_43470("Season " + season.number()
				+ " is now " + season.phase().name().toLowerCase() + "."), true);
		return 1;
	}

	private static Element parseElement(CommandContext<class_2168> context, String name) {
		return Element.byName(StringArgumentType.getString(context, name));
	}

	/**
	 * Base and regular element suggestions are the same list, taken from regularElementNames.
	 */
	private static String[] baseElementNames() {
		return regularElementNames();
	}

	private static String[] regularElementNames() {
		return Arrays.stream(Element.values())
				.filter(Element::isRegularElement)
				.map(Element::method_15434)
				.toArray(String[]::new);
	}

	private static String[] allElementNames() {
		return Arrays.stream(Element.values()).map(Element::method_15434)
				.toArray(String[]::new);
	}

	private static String[] ascendantElementNames() {
		return Arrays.stream(Element.values())
				.filter(Element::isAscendantElement)
				.map(Element::method_15434)
				.toArray(String[]::new);
	}

	/**
	 * Puts "all" first and then the base names, so n base elements give an array of n+1
	 * suggestions.
	 */
	private static String[] upgradeElementNames() {
		String[] bases = baseElementNames();
		String[] names = new String[bases.length + 1];
		names[0] = "all";
		System.arraycopy(bases, 0, names, 1, bases.length);
		return names;
	}
}
