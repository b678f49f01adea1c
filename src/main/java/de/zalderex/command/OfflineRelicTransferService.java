/*
 * Moves one relic of a regular element out of a disconnected player's saved data file and gives a
 * freshly bound relic of that element to an online recipient. transfer checks the element and that
 * the owner is not in the player list, then confines the file path to the player-data directory.
 * It removes the first matching entry from the "Inventory" list, or else from "EnderItems", backs
 * up the file and writes the edited data through a temporary file. Only then does it ask
 * RelicWorldState for a canonical stack and bind it to the recipient. removeFirst does the list
 * search.
 */
package de.zalderex.command;

import de.zalderex.ZalderexMod;
import de.zalderex.relic.Element;
import de.zalderex.world.RelicWorldState;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.minecraft.class_11560;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/** Operator-only transfer for a clearly named disconnected owner. */
public final class OfflineRelicTransferService {
	private OfflineRelicTransferService() {
	}

	public static Result transfer(MinecraftServer server, class_11560 owner,
			class_3222 recipient, Element element) {
		if (!element.isRegularElement()) {
			return Result.UNSUPPORTED;
		}
		// An owner still in the player list gets OWNER_ONLINE before any file is opened.
		if (server.method_3760().method_14602(owner.comp_4422()) != null) {
			return Result.OWNER_ONLINE;
		}
		Path playerDirectory = server.method_27050(class_5218.field_24182)
				.toAbsolutePath().normalize();
		Path playerFile = playerDirectory
				.resolve(owner.comp_4422() + ".dat")
				.normalize();
		// The normalized path must lie directly in the player directory and be a regular file,
		// with symbolic links not followed. Any id that resolves elsewhere, or a missing file,
		// ends as NO_PLAYER_DATA.
		if (!playerFile.getParent().equals(playerDirectory)
				|| !Files.isRegularFile(playerFile, LinkOption.NOFOLLOW_LINKS)) {
			return Result.NO_PLAYER_DATA;
		}
		try {
			class_2487 data = class_2507.method_30613(playerFile,
					class_2505.method_53898());
			// A name n gives the item id "zalderex:n_relic", which removeFirst compares against
			// each entry's "id".
			String relicId = "zalderex:" + element.method_15434() + "_relic";
			// Because of the short-circuit, the ender list is searched only when the inventory
			// held no match, so exactly one entry is removed.
			boolean removed = removeFirst(data.method_68569("Inventory"), relicId)
					|| removeFirst(data.method_68569("EnderItems"), relicId);
			if (!removed) {
				return Result.NOT_FOUND;
			}
			Path backup = playerDirectory.resolve(owner.comp_4422()
					+ ".dat.zalderex-backup");
			Path temporary = playerDirectory.resolve(owner.comp_4422()
					+ ".dat.zalderex-tmp");
			// The backup holds the unedited file and replaces any earlier backup, so only the
			// latest transfer's original is kept.
			Files.copy(playerFile, backup, StandardCopyOption.REPLACE_EXISTING);
			// The edited data goes to a temporary file first, so the live file is replaced only by
			// a finished write.
			class_2507.method_30614(data, temporary);
			try {
				Files.move(temporary, playerFile,
						StandardCopyOption.REPLACE_EXISTING,
						StandardCopyOption.ATOMIC_MOVE);
			} catch (AtomicMoveNotSupportedException ignored) {
				// Fallback for file systems that reject an atomic move; the replacement is then a
				// plain move.
				Files.move(temporary, playerFile,
						StandardCopyOption.REPLACE_EXISTING);
			}

			// The recipient is given the relic only after the owner's file has been replaced. An
			// IOException at any earlier step returns before this point, and the recipient
			// receives nothing.
			RelicWorldState state = RelicWorldState.get(server);
			class_1799 stolen = state.canonicalStack(element, recipient);
			state.bind(stolen, recipient, element);
			// If adding to the recipient's inventory returns false, the stack is dropped from the
			// recipient instead.
			if (!recipient.method_31548().method_7394(stolen)) {
				recipient.method_7328(stolen, false);
			}
			ZalderexMod.LOGGER.warn(
					"Operator transferred offline {} relic from {} ({}) to {} ({})",
					element.method_15434(), owner.comp_4423(), owner.comp_4422(),
					recipient.method_5477().getString(), recipient.method_5667());
			return Result.SUCCESS;
		} catch (IOException exception) {
			ZalderexMod.LOGGER.error(
					"Could not transfer an offline Zalderex relic from {}",
					owner.comp_4422(), exception);
			return Result.IO_ERROR;
		}
	}

	/**
	 * Scans entries in order and removes only the first whose "id" equals expectedId, then returns
	 * true. An entry without an id reads as "" and so never matches.
	 */
	static boolean removeFirst(class_2499 items, String expectedId) {
		for (int index = 0; index < items.size(); index++) {
			class_2487 entry = items.method_68582(index);
			if (expectedId.equals(entry.method_68564("id", ""))) {
				items.method_10536(index);
				return true;
			}
		}
		return false;
	}

	/**
	 * ZalderexCommands prints any value but SUCCESS in lower case, e.g. NOT_FOUND as "not_found".
	 */
	public enum Result {
		SUCCESS,
		OWNER_ONLINE,
		NO_PLAYER_DATA,
		NOT_FOUND,
		UNSUPPORTED,
		IO_ERROR
	}
}
