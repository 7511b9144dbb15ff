package com.syrelin.managers;

import com.syrelin.SyreLin;
import com.syrelin.models.BlockState;

import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Classe responsável por gerenciar o histórico de ações dos jogadores.
 * Permite reverter as últimas modificações feitas no mundo.
 */
public class UndoManager {
    private final SyreLin plugin;
    /**
     * Per player, newest action first; each entry maps the touched blocks to the states they had
     * before that action.
     */
    private final Map<UUID, Deque<Map<Block, BlockState>>> undoHistory;

    public UndoManager(SyreLin plugin) {
        this.plugin = plugin;
        this.undoHistory = new HashMap<>();
    }

    /**
     * Adiciona um conjunto de mudanças ao histórico do jogador.
     * @param player O jogador que fez as mudanças
     * @param changes Mapa de blocos e seus estados originais
     */
    public void addUndo(Player player, Map<Block, BlockState> changes) {
        UUID playerId = player.getUniqueId();
        // Creates the history on a player's first action, so the get below never returns null.
        undoHistory.computeIfAbsent(playerId, k -> new LinkedList<>());
        
        Deque<Map<Block, BlockState>> playerHistory = undoHistory.get(playerId);
        playerHistory.addFirst(changes);
        
        // Limita o tamanho do histórico
        int maxHistory = plugin.getSettingsManager().getMaxUndoHistory();
        // Oldest actions are dropped from the tail; a limit of zero or less also discards the
        // action just added.
        while (playerHistory.size() > maxHistory) {
            playerHistory.removeLast();
        }
    }

    /**
     * Desfaz a última ação do jogador.
     * @param player O jogador que quer desfazer a ação
     * @return true se a ação foi desfeita, false caso contrário
     */
    public boolean undo(Player player) {
        UUID playerId = player.getUniqueId();
        Deque<Map<Block, BlockState>> playerHistory = undoHistory.get(playerId);
        
        // A player who never acted has no deque at all, so both cases mean there is nothing to
        // undo.
        if (playerHistory == null || playerHistory.isEmpty()) {
            return false;
        }
        
        // Pega as mudanças mais recentes
        Map<Block, BlockState> lastChange = playerHistory.removeFirst();
        
        // Reverte as mudanças
        lastChange.forEach((block, state) -> {
            state.update(true, false);
        });
        
        // Toca o som se necessário
        if (plugin.getSettingsManager().isPlaySounds()) {
            plugin.getSoundManager().playBrushUndo(player);
        }
        
        return true;
    }
}
