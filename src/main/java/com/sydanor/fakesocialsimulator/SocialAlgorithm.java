package com.sydanor.fakesocialsimulator;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Логика роста и падения постов по активности. Все коэффициенты зависят от времени:
 * экспоненциальное затухание эффектов, дискретная случайность (редкие вспышки и спады),
 * мультипликативные лог-нормальные помехи и дрейф настроения ленты. Поэтому одно и то же
 * действие даёт разный результат, но в среднем более разнообразное поведение
 * приносит больше охвата.
 *
 * {@link #runCycle} — прогон данных одного игрока. Для онлайн-игроков он выполняется
 * при каждом вызове, для оффлайн-игроков без быстрой работы — не чаще раза в несколько
 * секунд. Накопление идёт по прошедшему времени, поэтому скорость роста не зависит от
 * частоты обновлений.
 */
public final class SocialAlgorithm {

    private SocialAlgorithm() {}

    /** Эталон сложности, к которому нормируются шансы набора подписчиков. */
    private static final double REFERENCE_DIFFICULTY = 3.5;
    /** Постоянная времени дрейфа настроения алгоритма, секунды. */
    private static final double MOOD_TIME_CONSTANT = 1800.0;
    /** Постоянная сгорания неразмещённой активности, секунды. */
    private static final double ACTIVITY_TIME_CONSTANT = 90.0;
    /** Пауза между проходами по оффлайн-игрокам, секунды. */
    private static final double SLOW_INTERVAL_SEC = 5.0;
    /** Минимальная пауза между массовыми оттоками, миллисекунды (6 ч). */
    private static final long EXODUS_COOLDOWN_MS = 21_600_000L;

    /** Настроение алгоритма, скользящее вокруг 1.0 и меняющееся вспышками и спадами. */
    private static double algoMood = 1.0;
    /**
     * Zero means beginCycle has not run yet. All players share these statics.
     */
    private static long lastCycleMs = 0L;

    // Параметры баланса, читаются из конфига один раз за проход.
    private static double chaos = 1.0;
    private static double difficulty = REFERENCE_DIFFICULTY;
    private static double churnRate = 1.0;
    private static boolean punishSpammers = true;
    private static boolean enablePassive = true;
    private static int passiveStart = 25000;
    private static int passiveFull = 95000;
    private static double passiveMultiplier = 1.0;
    private static double hypeHalfLifeEngaged = 40.0;
    private static double hypeHalfLifeIdle = 20.0;
    private static boolean exodusEnabled = true;
    private static double exodusChancePerHour = 0.0005;
    private static double exodusMaxLoss = 0.8;

    private static double clamp(double v, double lo, double hi) {
        // NaN is returned unchanged.
        return v < lo ? lo : v > hi ? hi : v;
    }

    /** Округление с дробной части вероятностью — средний эффект сохраняется, а не пол. */
    private static long randRound(double x) {
        if (x <= 0) return 0L;
        long f = (long) x;
        // Example: 2.3 returns 3 with probability 0.3 and 2 otherwise, so the mean stays 2.3. Zero
        // or negative input always gives 0.
        return f + (ThreadLocalRandom.current().nextDouble() < x - f ? 1L : 0L);
    }

    /** Мультипликативная помеха с единичным средним: exp(σ·Z − σ²/2). */
    private static double logNoise(ThreadLocalRandom r, double sigma) {
        double s = sigma * chaos;
        // Subtracting s²/2 cancels the mean of exp(s·Z), so the factor averages exactly 1 and only
        // adds spread. With chaos = 0 it is always 1.
        return Math.exp(s * r.nextGaussian() - 0.5 * s * s);
    }

    /** Однократный расчёт настроения алгоритма и чтение параметров перед проходом. */
    public static void beginCycle(long now) {
        // The first call assumes 0.4 s. The clamp keeps one long pause from fully resetting the
        // mood.
        double dt = lastCycleMs == 0L ? 0.4 : clamp((now - lastCycleMs) / 1000.0, 0.05, 10.0);
        lastCycleMs = now;

        chaos = Config.RANDOMNESS_STRENGTH.get();
        difficulty = Config.FOLLOWER_DIFFICULTY.get();
        churnRate = Config.NATURAL_CHURN_RATE.get();
        punishSpammers = Config.PUNISH_SPAMMERS.get();
        enablePassive = Config.ENABLE_PASSIVE_POPULARITY.get();
        passiveStart = Config.PASSIVE_START_THRESHOLD.get();
        passiveFull = Config.PASSIVE_FULL_THRESHOLD.get();
        passiveMultiplier = Config.PASSIVE_ACTIVITY_MULTIPLIER.get();
        hypeHalfLifeEngaged = Config.ONLINE_TREND_HALF_LIFE.get();
        hypeHalfLifeIdle = Config.OFFLINE_TREND_HALF_LIFE.get();
        exodusEnabled = Config.ENABLE_EXODUS.get();
        exodusChancePerHour = Config.EXODUS_CHANCE_PER_HOUR.get();
        exodusMaxLoss = Config.EXODUS_MAX_LOSS_RATIO.get();

        double decay = Math.exp(-dt / MOOD_TIME_CONSTANT);
        // Стационарное СКО настроения ~0.14·chaos относительно базы 1.0.
        double sigma = 0.14 * chaos;
        // The innovation is scaled by sqrt(1 − decay²) so the mood's spread around 1.0 stays at
        // sigma whatever dt is. Many short steps and one long step give the same distribution.
        // Example: dt = 0.4 s gives decay ≈ 0.99978 and a factor of about 0.021.
        double innovation = Math.sqrt(1.0 - decay * decay)
                * sigma * ThreadLocalRandom.current().nextGaussian();
        algoMood = clamp(1.0 + (algoMood - 1.0) * decay + innovation, 0.65, 1.45);
    }

    public static double getAlgoMood() {
        return algoMood;
    }

    /** Масштаб изменений тренда: у малых аккаунтов он слабее, полный — с 300 подписчиков. */
    public static double hypeScale(long followers) {
        // Example: 0 followers → 0.3, 150 → 0.65.
        return 0.3 + 0.7 * Math.min(1.0, followers / 300.0);
    }

    /** Множитель охвата от тренда: рост при положительном, ослабление при отрицательном. */
    private static double hypeBoost(double hype) {
        if (hype >= 0.0) {
            // Example: hype 4 → 1.7, and hype −4 → 0.5.
            return 1.0 + 0.35 * Math.sqrt(hype);
        }
        return 1.0 / (1.0 + 0.5 * Math.sqrt(-hype));
    }

    /** Общий множитель охвата: привлекательность, настроение алгоритма, удача и тренд. */
    private static double reachBoost(PlayerStats s) {
        return clamp(s.getAppeal() * algoMood * s.getLuck() * hypeBoost(s.getTrend()), 0.1, 12.0);
    }

    /** Базовая аудитория поста, растущая чуть медленнее числа подписчиков. */
    private static double audienceBase(long followers) {
        // Example: 1,000 followers give about 86.
        return 2.5 + 0.22 * Math.pow(followers, 0.86);
    }

    /** Просмотры на единицу активности, насыщаются с ростом аудитории. */
    private static double viewsPerActivity(long followers) {
        // 0.05 at zero followers, 0.275 at 300, approaching 0.5.
        return 0.05 + 0.45 * followers / (followers + 300.0);
    }

    /**
     * Делитель скорости набора подписчиков за подозрительное поведение: массовые подписки
     * при малой аудитории снижают его, а не повышают только у совсем небольших аккаунтов.
     */
    private static double suspicion(PlayerStats s) {
        if (!punishSpammers) {
            return 1.0;
        }
        long following = s.getFollowingCount();
        long followers = s.getFollowersCount();
        // Small accounts that follow a few people get a divisor below 1, which means faster gain.
        if (following > 0L && following <= 30L && followers < 100L) {
            return 0.8;
        }
        if (following > 50L && following > followers * 2L) {
            // The divisor grows to its cap of 2.2 at 6,000 followings.
            return 1.0 + Math.min(1.2, following * 0.0002);
        }
        return 1.0;
    }

    // === Начисление действий ===

    /** Случайное начисление размещённого действия: множитель плюс разброс силы события. */
    public static double rewardAction(PlayerStats s, PlayerStats.ActionType type,
                                      double baseAmount, long now) {
        double mult = s.registerAction(type, now);
        if (baseAmount > 0) {
            // Uniform in 0.75–1.25, mean 1. registerAction runs even when nothing is added.
            double variance = 0.75 + ThreadLocalRandom.current().nextDouble() * 0.5;
            s.addActivity(baseAmount * variance * mult);
        }
        return mult;
    }

    /** Подписка игрока на кого-то — шанс получить подписку в ответ. */
    public static void onFollow(PlayerStats s, long now) {
        double mult = s.registerAction(PlayerStats.ActionType.FOLLOW, now);
        long followers = s.getFollowersCount();
        long following = s.getFollowingCount();

        double base = Config.BASE_FOLLOW_BACK_CHANCE.get();
        double min = Config.MIN_FOLLOW_BACK_CHANCE.get();
        double chance = base;
        if (following > 50 && following > followers * 2L) {
            double ratio = (double) following / Math.max(1L, followers);
            // Example: a ratio of 99 halves the base chance, with min as the floor. Below a ratio
            // of 9 the base stays as it is.
            chance = Math.max(min, base / Math.max(1.0, Math.log10(ratio + 1.0)));
        }
        // Холодный старт (мало подписчиков) + авторитет профиля (число постов) +
        // привлекательность + нормировка сложности.
        double coldStart = 0.35 + 0.65 * Math.pow(Math.min(1.0, followers / 60.0), 0.7);
        double trust = 0.30 + 0.70 * Math.min(1.0, s.getPostsCount() / 12.0);
        // At the reference difficulty of 3.5 the factor is 1, and at 7 it is 0.5. The 0.1 floor
        // avoids dividing by zero.
        double diff = REFERENCE_DIFFICULTY / Math.max(0.1, Config.FOLLOWER_DIFFICULTY.get());
        chance *= coldStart * trust * diff * mult * s.getAppeal();
        chance = clamp(chance, 0.0, 1.0);

        // A chance of 0 never passes and a chance of 1 always does.
        if (ThreadLocalRandom.current().nextDouble() >= chance) return;

        // Легитимность: подписчиков не может стать больше, чем лайков плюс два.
        long allowed = s.getLikeCount() + 2 - followers;
        if (allowed <= 0) return;
        s.addPendingFollowers(1.0);
    }

    // === Размещение поста и алгоритм ленты ===

    /**
     * Размещение поста: базовый охват от аудитории, случайные вирусные вспышки и спады
     * ленты, новизна стиля, редкие моменты. Результат заметно варьирует от поста к посту,
     * в среднем более разнообразное поведение приносит больше просмотров.
     */
    public static void onPostPublished(PlayerStats s, long now) {
        ThreadLocalRandom r = ThreadLocalRandom.current();
        long followers = s.getFollowersCount();
        double y = s.registerPost(now);
        // Posts with y below 0.03 get no reach, trend or quality change.
        if (y < 0.03) return;

        double hs = hypeScale(followers);
        double boost = reachBoost(s);
        double variety = s.getVarietyScore(now);
        double content = 0.75 + 0.5 * variety;

        // Множитель результата поста: лог-нормальная основа
        // плюс редкие вирусные вспышки с тяжёлым хвостом.
        double m = Math.exp(0.85 * chaos * r.nextGaussian());

        // Редкая вирусная вспышка.
        double burst = 1.0;
        // Example: luck, mood and y at 1 with variety 0.5 give a 1% chance per post.
        double burstChance = 0.010 * s.getLuck() * algoMood * (0.5 + variety) * y;
        if (r.nextDouble() < burstChance) {
            // A burst multiplies reach by 5 to about 30. Flooring the uniform at 0.05 bounds the
            // top at 5·20^0.6.
            burst = 5.0 * Math.pow(1.0 / Math.max(0.05, r.nextDouble()), 0.6);
            s.addTrend((1.0 + r.nextDouble() * 3.0) * hs);
        } else if (m < 0.4 && r.nextDouble() < 0.4) {
            // Спад алгоритма после неудачного поста.
            s.addTrend(-(0.1 + r.nextDouble() * 0.4) * hs);
        }
        double total = m * burst;

        // Удачный пост поднимает тренд и даёт охват и после размещения.
        if (total > 2.0) {
            s.addTrend(0.05 * (total - 2.0) * hs);
        }

        // Недавнее достижение в течение минуты усиливает охват поста.
        double moment = 1.0;
        if (now - s.getLastAchievementTime() <= 60_000L) moment = s.getMomentBoost();

        double views = audienceBase(followers) * total * content * y * moment * boost;
        s.addPendingViews(views);
        // Quality is pulled toward 0.5–2.2. A post with total = 1 targets 1.0.
        s.blendQuality(clamp(0.6 + 0.4 * Math.sqrt(total), 0.5, 2.2), 0.6);
    }

    // === Конвейер фоновой обработки ===

    /** Нужно ли что-то делать в быстром темпе (при каждом вызове). */
    public static boolean hasFastWork(PlayerStats s) {
        return s.getPendingViews() > 0
                || s.hasPendingLegacyMetrics()
                || s.getActivityPool() > 0.001
                || s.getExodusPool() > 0;
    }

    /** Нужно ли что-то делать в медленном темпе (раз в несколько секунд). */
    public static boolean hasSlowWork(PlayerStats s) {
        long f = s.getFollowersCount();
        return f > 15
                || s.getTrend() != 0
                || s.getPostSpamLevel() > 0
                || s.getDeletionSpamLevel() > 0
                || (enablePassive && f >= passiveStart);
    }

    /**
     * Точечный прогон данных одного игрока.
     * @return были ли данные обработаны.
     */
    public static boolean runCycle(PlayerStats s, boolean online, long now) {
        if (online != s.isOnlineFlag()) {
            s.setOnlineFlag(online);
            if (online) s.touchActivity(now);
        }

        double dtP = (now - s.getLastProcessTime()) / 1000.0;
        if (!online && !hasFastWork(s)) {
            // Returning false leaves lastProcessTime unchanged, so the elapsed time keeps growing
            // until the 5 s slow interval is reached.
            if (!hasSlowWork(s) || dtP < SLOW_INTERVAL_SEC) return false;
        }
        s.setLastProcessTime(now);
        // lastProcessTime is already set, so any gap longer than 30 s counts as only 30 s of
        // accrual.
        dtP = clamp(dtP, 0.05, 30.0);

        if (online) s.setLastSeen(now);
        if (s.processPendingMetrics()) {
            convertViews(s, s.takeDrainedViews());
        }
        processPlayer(s, online, now, dtP);
        return true;
    }

    /** Обработка одного игрока за прошедший промежуток: активность, вирусность, оттоки, отмены. */
    private static void processPlayer(PlayerStats s, boolean online, long now, double dtP) {
        ThreadLocalRandom r = ThreadLocalRandom.current();
        long followers = s.getFollowersCount();
        // Online players are measured from their last activity, offline players from when they
        // were last seen.
        double idleSec = Math.max(0, (now - (online ? s.getLastActivityTime() : s.getLastSeen())) / 1000.0);
        double idleHours = idleSec / 3600.0;
        // Вовлечённым считается только онлайн-игрок с активностью за последние 5 минут.
        boolean engaged = online && idleSec < 300.0;

        s.stepLuck(dtP, chaos);
        s.relaxQuality(dtP);
        s.decayPostSpamTo(now);
        s.decayDeletionSpamTo(now);

        // Тренд алгоритма: затухает до нейтрали с периодом полураспада из одной из двух настроек.
        double halfLifeSec = (engaged ? hypeHalfLifeEngaged : hypeHalfLifeIdle) * 60.0;
        if (s.getTrend() != 0) {
            // The settings are in minutes. Example: 40 min → 2400 s, so a 30 s step scales the
            // trend by about 0.991. The floor of 1 s avoids dividing by zero when a setting is 0.
            s.scaleTrend(Math.pow(0.5, dtP / Math.max(1.0, halfLifeSec)));
        }

        double hype = s.getTrend();
        double boost = reachBoost(s);

        // 1. Пул активности → просмотры. Неразмещённая активность постепенно расходуется.
        double pool = s.getActivityPool();
        if (pool > 0) {
            // The fraction 1 − exp(−dt/90) compounds exactly, so splitting time into more calls
            // drains the same amount. A 30 s step drains about 28%. Remainders under 0.05 are
            // taken whole so the pool reaches zero.
            double consumed = pool < 0.05 ? pool : pool * (1.0 - Math.exp(-dtP / ACTIVITY_TIME_CONSTANT));
            s.consumeActivity(consumed);
            s.addPendingViews(consumed * viewsPerActivity(followers) * boost);
        }

        // 2. Вирусность: тренд даёт постоянный дополнительный охват ленты.
        if (hype > 0.05) {
            // Example: hype 1 with 1,000 followers gives about 2.3 views per minute.
            double perMinute = hype * (0.30 + 0.004 * Math.pow(followers, 0.9));
            s.addPendingViews(perMinute * (dtP / 60.0) * algoMood * s.getLuck() * s.getAppeal());
        }

        // 3. Пассив: игроки с большой аудиторией получают постоянный охват
        //    (до ~0.06 просмотра на подписчика в час при полном охвате), убывающий с простоем.
        if (enablePassive && followers >= passiveStart) {
            // The floor of 1 avoids dividing by zero when both thresholds are equal or reversed.
            double span = Math.max(1, passiveFull - passiveStart);
            double progress = clamp((followers - passiveStart) / span, 0.0, 1.0);
            double reachShare = 0.02 + 0.98 * Math.pow(progress, 1.2);
            // 1.0 with no idle time, about 0.46 after 72 h, never below 0.15.
            double freshness = 0.15 + 0.85 * Math.exp(-idleHours / 72.0);
            // Example: at full progress, fresh, with mood and luck at 1, 95,000 followers get
            // about 5,700 views per hour.
            double viewsPerHour = followers * 0.06 * reachShare * passiveMultiplier
                    * freshness * algoMood * s.getLuck();
            s.addPendingViews(viewsPerHour * dtP / 3600.0);

            // Лотерея популярности: редкий взлёт (в среднем раз в 8 часов)
            // или спад (раз в 12), амплитуда нарастает с аудиторией.
            double waveScale = 0.2 + 0.8 * progress;
            // A per-call chance of dt/28800 approximates a rate of once per 8 h. This holds
            // because dtP is capped at 30 s, which keeps it at or below about 0.001. The slump is
            // rolled only when the surge misses, and only when punishSpammers is on.
            if (r.nextDouble() < dtP / 28800.0) {
                s.addTrend((0.3 + r.nextDouble() * 1.7) * waveScale);
            } else if (punishSpammers && r.nextDouble() < dtP / 43200.0) {
                s.addTrend(-(0.2 + r.nextDouble() * 0.8) * waveScale);
            }
        }

        // 4. Естественный отток подписчиков.
        applyNaturalChurn(s, online, idleSec, dtP, r);

        // 5. Массовый отток аудитории.
        processExodus(s, now, dtP, r);

        // 6. Редкие отмены лайков и удаление комментариев.
        if (s.getLikeCount() > 50 && r.nextDouble() < dtP / 10800.0) {
            long n = randRound(s.getLikeCount() * (0.0005 + r.nextDouble() * 0.002));
            if (n > 0) s.addPendingLikes(-n);
        }
        if (s.getCommentCount() > 20 && r.nextDouble() < dtP / 21_600.0) {
            long n = randRound(s.getCommentCount() * (0.0005 + r.nextDouble() * 0.002));
            if (n > 0) s.addPendingComments(-n);
        }
    }

    /**
     * Просмотры → лайки, комментарии и подписки. Каждое взаимодействие имеет дисперсию.
     */
    public static void convertViews(PlayerStats s, long views) {
        if (views <= 0) return;
        ThreadLocalRandom r = ThreadLocalRandom.current();
        long followers = s.getFollowersCount();
        double q = s.getQuality();
        double hype = s.getTrend();

        // Доля лайков: у малого аккаунта выше, с ростом аудитории приближается к базовой ~6.5%.
        // Дробный результат округляется случайно, чтобы сохранить среднее.
        double early = 1.0 / (1.0 + followers / 30.0);
        // With 0 followers the base rate is 0.1625. With 30 followers it is about 0.114.
        double likeRate = 0.065 * (1.0 + 1.5 * early) * q * s.getAppeal() * logNoise(r, 0.25);
        likeRate = clamp(likeRate, 0.010, 0.45);
        long newLikes = randRound(views * likeRate);

        // Комменты — доля от лайков (зависит от разговорчивости и качества).
        double commentRate = 0.025 * s.getChatty() * (0.7 + 0.3 * q) * logNoise(r, 0.45);
        commentRate = clamp(commentRate, 0.002, 0.15);
        // Comments are drawn from new likes, not from views.
        long newComments = randRound(newLikes * commentRate);

        s.addEngagement(newLikes, newComments);

        // Конверсия просмотров в подписки: растёт с числом постов, качеством и трендом,
        // падает с размером аудитории и за подозрительное поведение.
        double trust = 0.30 + 0.70 * Math.min(1.0, s.getPostsCount() / 12.0);
        double coldStart = 0.35 + 0.65 * Math.pow(Math.min(1.0, followers / 60.0), 0.7);
        double rate = 0.014 * coldStart * (REFERENCE_DIFFICULTY / Math.max(0.1, difficulty))
                * trust * (0.6 + 0.4 * q)
                * (1.0 + 0.15 * Math.sqrt(Math.max(0, hype)))
                / Math.pow(1.0 + followers / 200.0, 0.5)
                / suspicion(s);
        if (hype < 0) rate /= 1.0 + (-hype / 40.0);
        rate *= logNoise(r, 0.35);
        long gain = randRound(views * rate);
        // Лимиты: подписчиков не больше, чем лайков плюс два, и прирост
        // не больше четверти просмотров.
        long allowed = Math.max(0L, s.getLikeCount() + 2 - s.getFollowersCount());
        gain = Math.min(gain, allowed);
        // ceil lets even 1 view yield 1 follower when other limits allow.
        gain = Math.min(gain, (long) Math.ceil(views * 0.25));
        if (gain > 0) s.addPendingFollowers(gain);
    }

    /** Редкий отток подписчиков: обычные отписки и изредка крупные уходы. */
    private static void applyNaturalChurn(PlayerStats s, boolean online, double idleSec,
                                          double dtP, ThreadLocalRandom r) {
        if (churnRate <= 0) return;
        long total = s.getFollowersCount();
        // This matches the threshold in hasSlowWork. At 15 followers or fewer there is never
        // churn.
        if (total <= 15) return;

        double idleHours = idleSec / 3600.0;
        double idleMult = 1.0 + Math.min(2.0, idleHours / 72.0);
        // Being online and active within the last 10 minutes cuts churn to 35%.
        double presenceMult = online && idleSec < 600 ? 0.35 : 1.0;
        double hype = s.getTrend();
        double hypeMult = hype >= 0 ? 1.0 / (1.0 + 0.05 * Math.sqrt(hype))
                : 1.0 + Math.min(4.0, -hype / 20.0);
        double perHour = total * 0.00012 * churnRate * idleMult * presenceMult
                * hypeMult * s.getVolatility();
        // Средний размер одной отписки: не меньше одного подписчика, растёт с аудиторией.
        double meanLoss = Math.max(1.0, total * 0.0006);
        double eventsPerSec = perHour / meanLoss / 3600.0;
        // Events are sized by meanLoss, so the expected loss per hour equals perHour. Example:
        // 10,000 followers with all multipliers at 1 gives 1.2 per hour, a mean loss of 6, and
        // about 0.2 events per hour.
        if (r.nextDouble() >= eventsPerSec * dtP) return;

        // Exponential size with mean meanLoss. 1 − nextDouble lies in (0, 1], so the log is never
        // taken of 0.
        double size = meanLoss * (-Math.log(1.0 - r.nextDouble()));
        if (r.nextDouble() < 0.03) size *= 3.0 + r.nextDouble() * 5.0; // хвост: большие отписки.
        s.applyFollowerLoss(Math.max(1, randRound(size)));
    }

    /** Затяжной массовый отток аудитории: случайно начинается и постепенно расходуется. */
    private static void processExodus(PlayerStats s, long now, double dtP, ThreadLocalRandom r) {
        double pool = s.getExodusPool();
        if (pool > 0) {
            // Пул оттока убывает экспоненциально с постоянной времени не меньше 5 минут.
            double tau = Math.max(300.0, s.getExodusTau());
            double portion = pool < 1.0 ? pool : pool * (1.0 - Math.exp(-dtP / tau));
            long loss = randRound(portion * logNoise(r, 0.30));
            // The pool is reduced by the portion without noise, so the noisy losses still average
            // out to the pool.
            s.consumeExodus(portion);
            if (loss > 0) {
                long done = s.applyFollowerLoss(loss);
                // Подписчиков больше нет — остаток обрубается, и отток заканчивается.
                if (done < loss) s.endExodus();
            }
            // While a pool is active, no new exodus can start.
            return;
        }

        if (!exodusEnabled) return;
        // Отток имеет смысл лишь с реальной базы.
        if (s.getFollowersCount() < 200) return;
        // Защита от каскада массовых оттоков.
        if (now - s.getLastExodusTime() < EXODUS_COOLDOWN_MS) return;

        // Базовый риск растёт при отрицательном тренде и подозрительном поведении.
        double hype = s.getTrend();
        double hazard = exodusChancePerHour * (1.0 + Math.max(0, -hype) / 20.0);
        if (suspicion(s) > 1.0) hazard *= 1.5;
        hazard = Math.min(hazard, 0.05);
        // hazard is per hour and capped at 0.05, so one call's chance is at most 0.05·30/3600.
        if (r.nextDouble() >= hazard * dtP / 3600.0) return;

        // Тяжёлый хвост: большинство потрясений скромные, редкие обрушивают заметную долю.
        // frac is 0.03 plus an exponential with mean 0.07, so about 0.10 on average, then capped
        // by the configured maximum loss.
        double frac = Math.min(exodusMaxLoss, 0.03 + (-Math.log(1.0 - r.nextDouble())) * 0.07);
        double tauSec = (60.0 + r.nextDouble() * 300.0) * 60.0; // постоянная времени 1–6 ч.
        s.startExodus(s.getFollowersCount() * frac, tauSec, now);
        // Массовый уход бьёт по тренду.
        s.addTrend(-(2.0 + frac * 30.0));
    }
}
