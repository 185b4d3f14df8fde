/*
 * Sorts the scene's option entries and turns the first queued click, or pointer hovering, into
 * menu actions on each call to handleInput. With the menu closed, a button-0 event runs the
 * default entry or becomes a button-2 event, and a button-2 event lays the menu out at the click.
 * With the menu open, hovering outside a 10-pixel margin closes it, and a button-0 click on a row
 * hands that entry to Texture3D.handleMenuAction. NetworkProcessor.pendingFlush decides whether
 * rows stand for entry groups from MenuGroupList.groups or for single entries of
 * MapRenderer2.font. MenuStyle.alternate shifts every row's hit band.
 */
package unnamed;

public class InputHandler {
	static int mouseStateFlag;
	static int pendingCount;
	static int frameCount;
	static VisibilityGrid spriteCache = new VisibilityGrid();
	static SizeClass clickBuffer = new SizeClass(85, -2);
	static int lastClickY;

	public static void release(int i) {
		if (i >= -37) {
			handleInput(true);
		}
		spriteCache = null;
		clickBuffer = null;
	}

	static final void handleInput(boolean bln) {
		frameCount++;
		if (!RenderPasses.enabled) {
			// The grouped layout is chosen when the hovered index is set and at most
			// ChatFlags.mode, or when 16 pixels per entry plus 22 (26 in the alternate style)
			// exceeds SpriteSheet.sheetHeight. For example, 30 entries in the plain style give
			// 502.
			NetworkProcessor.pendingFlush = (SceneLocation.hoveredIndex != -1 && SceneLocation.hoveredIndex <= ChatFlags.mode || ChatFlags.mode * 16 + (MenuStyle.alternate ? 26 : 22) > SpriteSheet.sheetHeight);
		}
		if (bln) {
			PrimaryMenu.entries.clear(-601);
			SecondaryMenu.entries.clear(-601);
			// Entries with a kind below 1000 are unlinked and split into two lists, with the seven
			// listed kinds going to the secondary list. The primary list is moved back first and
			// the secondary list second. Kinds of 1000 or more are never unlinked.
			for (SceneHolder h = (SceneHolder) MapRenderer2.font.getFirst(65280); h != null; h = (SceneHolder) MapRenderer2.font.next(16776960)) {
				int i = h.kind;
				if (i < 1000) {
					h.unlink((byte) 78);
					if (i == 21 || i == 60 || i == 23 || i == 17 || i == 44 || i == 4 || i == 18) {
						SecondaryMenu.entries.addLast((byte) -54, h);
					} else {
						PrimaryMenu.entries.addLast((byte) -54, h);
					}
				}
			}
			PrimaryMenu.entries.transferTo(-2869, MapRenderer2.font);
			SecondaryMenu.entries.transferTo(-2869, MapRenderer2.font);
			if (ChatFlags.mode <= 1) {
				DefaultEntry.entry = null;
				FirstEntry.entry = null;
			} else {
				// The default is the top entry, the last one (the menu draws the list bottom-up).
				// With the shift option on and key 81 held, it skips to the second from the top.
				// This requires more than two entries.
				if (ShiftOption.enabled && Display.keyboard.isKeyDown(-69, 81) && ChatFlags.mode > 2) {
					DefaultEntry.entry = (SceneHolder) MapRenderer2.font.sentinel.previous.previous;
				} else {
					DefaultEntry.entry = (SceneHolder) MapRenderer2.font.sentinel.previous;
				}

				FirstEntry.entry = (SceneHolder) MapRenderer2.font.sentinel.previous;
			}
			// i stays -1 when no click is queued. Otherwise it is the first queued click's
			// compareTo result, and clock supplies that click's coordinates below.
			int i = -1;
			ScriptBase clock = (ScriptBase) ClickQueue.queue.getFirst(65280);
			if (clock != null) {
				i = clock.compareTo(true);
			}
			if (RenderPasses.enabled) {
				int mouseX, mouseY;
				if (i == -1) {
					mouseX = Mouse.instance.getClickX((byte) -62);
					mouseY = Mouse.instance.getClickY(bln);
					boolean insideSubMenu = false;
					if (OpcodeDispatcher.activeSource != null) {
						// The hover test allows a 10-pixel margin on every side of the sub-menu
						// before SubMenuControl.close runs. Clicks below use the exact rectangle
						// instead.
						boolean inBounds = ~(ItemContainer.subMenuX - 10) >= ~mouseX
								&& ~(ItemContainer.subMenuX - -BaseMaterial.subMenuWidth - -10) <= ~mouseX
								&& -10 + ModelData4.pendingFlag <= mouseY
								&& ~(10 + ModelData4.pendingFlag + SceneManager.sceneIndex) <= ~mouseY;
						if (inBounds) {
							insideSubMenu = true;
						} else {
							SubMenuControl.close((byte) -114);
						}
					}
					if (!insideSubMenu) {
						if (~(-10 + MenuArea.x) >= ~mouseX && ~(10 + MenuArea.x + ResourceLoader.resetCode) <= ~mouseX
								&& -10 + client.menuY <= mouseY
								&& mouseY <= 10 + SettingsUpdater.passCount
										+ client.menuY) {
							if (NetworkProcessor.pendingFlush) {
								int localPlayerIndex = -1;
								int localPlayerY = -1;
								// find the group row under the pointer
								for (int row = 0; ResourceCache2.generation > row; row++) {
									if (!MenuStyle.alternate) {
										// Rows are 16 pixels apart, starting 31 below menuY (33 in
										// the alternate style). A row is hit when y lies strictly
										// between rowY - 13 and rowY + 3 (rowY + 4 in the
										// alternate style). For menuY 100, row 0 covers y 119 to
										// 133.
										int rowY = client.menuY + 16 * row
												+ 31;
										if (-13 + rowY < mouseY
												&& ~(mouseY) > ~(rowY + 3)) {
											localPlayerIndex = row;
											localPlayerY = rowY - 13;
											break;
										}
									} else {
										int rowY = client.menuY + 16 * row
												+ 33;
										if (~(mouseY) < ~(rowY - 13)
												&& ~(rowY + 4) < ~(mouseY)) {
											localPlayerIndex = row;
											localPlayerY = -13 + rowY;
											break;
										}
									}
								}
								if (~localPlayerIndex != 0) {
									int index = 0;
									LinkIterator iterator = new LinkIterator(
											MenuGroupList.groups);
									for (NodeCache2 group = (NodeCache2) iterator
											.first(16); group != null; group = (NodeCache2) iterator
											.next(16)) {
										if (index == localPlayerIndex) {
											// ~nodeCount < -2 means nodeCount > 1, so only groups
											// holding at least two entries get a popup.
											if (~group.nodeCount < -2) {
												SceneHelper.layoutPopupMenu(localPlayerY,
														-126, mouseY, group);
											}
											break;
										}
										index++;
									}
								}
							}
						} else {
							WidgetRenderer.closeMenu(0);
						}
					}
				}
				// -1 == ~i means i == 0. A click outside both rectangles changes nothing in this
				// branch.
				if (-1 == ~i) {
					int scrollX = clock.getFlags(2);
					int scrollY = clock.getWidth(5);
					if (OpcodeDispatcher.activeSource != null && ~ItemContainer.subMenuX >= ~scrollX
							&& ~(BaseMaterial.subMenuWidth + ItemContainer.subMenuX) <= ~scrollX
							&& scrollY >= ModelData4.pendingFlag
							&& (ModelData4.pendingFlag - -SceneManager.sceneIndex >= scrollY)) {
						int entryIndex = -1;
						// The loop does not break, but the row bands never overlap, so at most one
						// row can match.
						for (int row = 0; OpcodeDispatcher.activeSource.nodeCount > row; row++) {
							if (!MenuStyle.alternate) {
								int rowY = ModelData4.pendingFlag + 16 * row + 31;
								if (~scrollY < ~(rowY - 13)
										&& scrollY < rowY + 3) {
									entryIndex = row;
								}
							} else {
								int rowY = ModelData4.pendingFlag + 16 * row + 33;
								if (scrollY > rowY - 13 && rowY + 4 > scrollY) {
									entryIndex = row;
								}
							}
						}
						if (~entryIndex != 0) {
							int index = 0;
							LinkIterator iterator = new LinkIterator(
									OpcodeDispatcher.activeSource.nodeList);
							for (SceneHolder entry = (SceneHolder) iterator
									.first(16); entry != null; entry = (SceneHolder) iterator
									.next(16)) {
								if (~entryIndex == ~index) {
									Texture3D.handleMenuAction(scrollY, 1, entry, scrollX);
									break;
								}
								index++;
							}
						}
						// The sub-menu path closes the menu even when no row was hit.
						WidgetRenderer.closeMenu(0);
					} else if (~MenuArea.x >= ~scrollX && MenuArea.x - -ResourceLoader.resetCode >= scrollX
							&& ~client.menuY >= ~scrollY
							&& scrollY <= SettingsUpdater.passCount
									+ client.menuY) {
						if (NetworkProcessor.pendingFlush) {
							int entryIndex = -1;
							for (int row = 0; ~ResourceCache2.generation < ~row; row++) {
								if (!MenuStyle.alternate) {
									int rowY = client.menuY + 31 - -(row * 16);
									if (scrollY > rowY - 13 && scrollY < rowY + 3) {
										entryIndex = row;
										break;
									}
								} else {
									int rowY = row * 16 + 33 + client.menuY;
									if (~(rowY - 13) > ~scrollY
											&& ~scrollY > ~(rowY + 4)) {
										entryIndex = row;
										break;
									}
								}
							}
							if (~entryIndex != 0) {
								int index = 0;
								LinkIterator iterator = new LinkIterator(
										MenuGroupList.groups);
								for (NodeCache2 group = (NodeCache2) iterator
										.first(16); group != null; group = (NodeCache2) iterator
										.next(16)) {
									if (index == entryIndex) {
										// In grouped mode, the entry reached by nextSecondary from
										// the group list's sentinel is acted on. The menu closes
										// only when a group row matched.
										Texture3D.handleMenuAction(scrollY, 1,
												(SceneHolder) group.nodeList.sentinel.nextSecondary,
												scrollX);
										WidgetRenderer.closeMenu(0);
										break;
									}
									index++;
								}
							}
						} else {
							int entryIndex = -1;
							// rows are listed bottom-up from the last entry
							for (int row = 0; ChatFlags.mode > row; row++) {
								if (!MenuStyle.alternate) {
									// Row r sits at position mode - 1 - r. With mode 5, row 0 is
									// at the bottom, with rowY = menuY + 31 + 64. The iterator
									// starting from previousNode walks entries in that same order.
									int rowY = 31 + client.menuY + 16
											* (-(row + 1) + ChatFlags.mode);
									if (-13 + rowY < scrollY
											&& ~(rowY + 3) < ~(scrollY)) {
										entryIndex = row;
									}
								} else {
									int rowY = (-row + ChatFlags.mode - 1) * 16
											+ client.menuY - -33;
									if (~(scrollY) < ~(-13 + rowY)
											&& scrollY < rowY - -4) {
										entryIndex = row;
									}
								}
							}
							if (entryIndex != -1) {
								int index = 0;
								SceneRenderer4 iterator = new SceneRenderer4(MapRenderer2.font);
								for (SceneHolder entry = (SceneHolder) iterator
										.previousNode(2); entry != null; entry = (SceneHolder) iterator
										.nextNode((byte) -34)) {
									if (~entryIndex == ~index) {
										Texture3D.handleMenuAction(scrollY, 1, entry,
												scrollX);
										break;
									}
									index++;
								}
							}
							WidgetRenderer.closeMenu(0);
						}
					}
				}
			} else {
				// With the menu closed, button 0 becomes 2 (open the menu) when MouseMode is 1 and
				// there are more than two entries, or when the default entry is action 1002
				// (ClientHelper.isReadyState).
				if (i == 0) {
					if (MouseMode.value == 1 && ~ChatFlags.mode < -3
							|| ClientHelper.isReadyState(bln)) {
						i = 2;
					}
				}
				// -3 == ~i means i == 2. With at least one entry, an active overlay or a nonzero
				// fade sets MenuState.mode to 2 instead of laying out the menu at the click.
				if (-3 == ~i) {
					if (~ChatFlags.mode < -1 && clock != null) {
						if (ActiveOverlay.current != null || FontIndex.fadeState != 0) {
							MenuState.mode = 2;
						} else {
							Rasterizer2.layoutMenu(124, clock.getWidth(5), clock.getFlags(2));
						}
					}
				}
				if (~i == -1) {
					if (DefaultEntry.entry != null) {
						MenuBox.runDefault((byte) -93);
					} else if (HoverFlags.enabled) {
						CellularNoiseFilter.clearSelection(-19316);
					}
				}
				// When no overlay is active and the fade is 0, the selection and menu state are
				// reset after the event is handled.
				if (ActiveOverlay.current == null && FontIndex.fadeState == 0) {
					SelectedTarget.value = null;
					MenuState.mode = 0;
				}
			}
		}
	}
}
