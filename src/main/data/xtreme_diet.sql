-- The food database shipped with the app: build it with
--   sqlite3 xtreme_diet.db < xtreme_diet.sql
-- and ship it as the entry xtreme_diet.db of the zip raw resource xtreme_diet (R.raw.xtreme_diet),
-- which XtremeDietDatabase extracts on first run.
--
-- The schema is the one XtremeDietDatabase.onCreate builds. Nutrients has one row per food and
-- serving (amount measure, weighing gm_weight grams); its nutrient values are per 100 g and repeat
-- for each serving of a food. Units: g for water, proximates and fatty acids; kcal and kJ; mg for
-- minerals, vitamin C, B vitamins, choline and caffeine; mcg for selenium, folates, B12, vitamin A
-- RAE, retinol, carotenoids, vitamin D and K; IU for vitamin A IU and vitamin D IU; refuse_pct in
-- percent; NULL where no value is known. Nutrients keeps exactly 55 columns, so that the query
-- Nutrients.*, fd_desc, fd_groupid gives fd_desc at index 55, where NutrientsPropertyBinder
-- reads it.
-- FdDetail (FTS3, searched with fd_desc MATCH ?) has one row per food; fd_groupid is the food group
-- code that R.array.food_categories_end holds: 0100 dairy and egg products, 0900 fruits and fruit
-- juices, 1100 vegetables and vegetable products. ndb_no and fd_groupid are text.
-- Values follow the USDA National Nutrient Database for Standard Reference.

PRAGMA user_version = 1;

CREATE TABLE Nutrients (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    ndb_no TEXT NOT NULL,
    water REAL,
    energy_kcal REAL,
    energy_kj REAL,
    protein REAL,
    fat REAL,
    ash REAL,
    carb REAL,
    fiber REAL,
    sugar REAL,
    calcium REAL,
    iron REAL,
    magnesium REAL,
    phosphorus REAL,
    potassium REAL,
    sodium REAL,
    zinc REAL,
    copper REAL,
    manganese REAL,
    selenium REAL,
    vit_c REAL,
    thiamin REAL,
    riboflavin REAL,
    niacin REAL,
    panto_acid REAL,
    vit_b6 REAL,
    folate_tot REAL,
    folic_acid REAL,
    food_folate REAL,
    folate_dfe REAL,
    choline REAL,
    vit_b12 REAL,
    vit_a_iu REAL,
    vit_a_rae REAL,
    retinol REAL,
    alpha_carot REAL,
    beta_carot REAL,
    beta_crypt REAL,
    lycopene REAL,
    lut_zea REAL,
    vit_e REAL,
    vit_d_mcg REAL,
    vit_d_iu REAL,
    vit_k REAL,
    fa_sat REAL,
    fa_mono REAL,
    fa_poly REAL,
    fa_trans REAL,
    cholesterol REAL,
    refuse_pct REAL,
    caffeine REAL,
    amount REAL NOT NULL,
    measure TEXT NOT NULL,
    gm_weight REAL NOT NULL);
CREATE INDEX Nutrients_ndb_no ON Nutrients (ndb_no);
CREATE VIRTUAL TABLE FdDetail USING fts3 (
    ndb_no TEXT NOT NULL,
    fd_desc TEXT NOT NULL,
    fd_groupid TEXT NOT NULL,
    tokenize=porter);

BEGIN TRANSACTION;

INSERT INTO FdDetail (ndb_no, fd_desc, fd_groupid) VALUES
    ('01077', 'Milk, whole, 3.25% milkfat, with added vitamin D', '0100'),
    ('01123', 'Egg, whole, raw, fresh', '0100'),
    ('09003', 'Apples, raw, with skin', '0900'),
    ('09040', 'Bananas, raw', '0900'),
    ('09200', 'Oranges, raw, all commercial varieties', '0900'),
    ('11090', 'Broccoli, raw', '1100'),
    ('11124', 'Carrots, raw', '1100'),
    ('11457', 'Spinach, raw', '1100');

INSERT INTO Nutrients (
    ndb_no, water, energy_kcal, energy_kj, protein, fat, ash, carb,
    fiber, sugar, calcium, iron, magnesium, phosphorus, potassium, sodium,
    zinc, copper, manganese, selenium, vit_c, thiamin, riboflavin, niacin,
    panto_acid, vit_b6, folate_tot, folic_acid, food_folate, folate_dfe, choline, vit_b12,
    vit_a_iu, vit_a_rae, retinol, alpha_carot, beta_carot, beta_crypt, lycopene, lut_zea,
    vit_e, vit_d_mcg, vit_d_iu, vit_k, fa_sat, fa_mono, fa_poly, fa_trans,
    cholesterol, refuse_pct, caffeine, amount, measure, gm_weight) VALUES
    -- Milk, whole, 3.25% milkfat, with added vitamin D, 1 cup
    ('01077',
     88.13, 61, 255, 3.15, 3.25, 0.68, 4.8, 0.0, 5.05, 113,
     0.03, 10, 84, 132, 43, 0.37, 0.025, 0.004, 3.7, 0.0,
     0.046, 0.169, 0.089, 0.373, 0.036, 5, 0, 5, 5, 14.3,
     0.45, 162, 46, 45, 0, 7, 0, 0, 0, 0.07,
     1.3, 51, 0.3, 1.865, 0.812, 0.195, NULL, 10, 0, 0,
     1, 'cup', 244),
    -- Milk, whole, 3.25% milkfat, with added vitamin D, 1 fl oz
    ('01077',
     88.13, 61, 255, 3.15, 3.25, 0.68, 4.8, 0.0, 5.05, 113,
     0.03, 10, 84, 132, 43, 0.37, 0.025, 0.004, 3.7, 0.0,
     0.046, 0.169, 0.089, 0.373, 0.036, 5, 0, 5, 5, 14.3,
     0.45, 162, 46, 45, 0, 7, 0, 0, 0, 0.07,
     1.3, 51, 0.3, 1.865, 0.812, 0.195, NULL, 10, 0, 0,
     1, 'fl oz', 30.5),
    -- Milk, whole, 3.25% milkfat, with added vitamin D, 0.5 cup
    ('01077',
     88.13, 61, 255, 3.15, 3.25, 0.68, 4.8, 0.0, 5.05, 113,
     0.03, 10, 84, 132, 43, 0.37, 0.025, 0.004, 3.7, 0.0,
     0.046, 0.169, 0.089, 0.373, 0.036, 5, 0, 5, 5, 14.3,
     0.45, 162, 46, 45, 0, 7, 0, 0, 0, 0.07,
     1.3, 51, 0.3, 1.865, 0.812, 0.195, NULL, 10, 0, 0,
     0.5, 'cup', 122),
    -- Egg, whole, raw, fresh, 1 large
    ('01123',
     76.15, 143, 599, 12.56, 9.51, 1.06, 0.72, 0.0, 0.37, 56,
     1.75, 12, 198, 138, 142, 1.29, 0.072, 0.028, 30.7, 0.0,
     0.04, 0.457, 0.075, 1.533, 0.17, 47, 0, 47, 47, 293.8,
     0.89, 540, 160, 160, 0, 0, 9, 0, 503, 1.05,
     2.0, 82, 0.3, 3.126, 3.658, 1.911, 0.038, 372, 12, 0,
     1, 'large', 50),
    -- Egg, whole, raw, fresh, 1 medium
    ('01123',
     76.15, 143, 599, 12.56, 9.51, 1.06, 0.72, 0.0, 0.37, 56,
     1.75, 12, 198, 138, 142, 1.29, 0.072, 0.028, 30.7, 0.0,
     0.04, 0.457, 0.075, 1.533, 0.17, 47, 0, 47, 47, 293.8,
     0.89, 540, 160, 160, 0, 0, 9, 0, 503, 1.05,
     2.0, 82, 0.3, 3.126, 3.658, 1.911, 0.038, 372, 12, 0,
     1, 'medium', 44),
    -- Egg, whole, raw, fresh, 1 extra large
    ('01123',
     76.15, 143, 599, 12.56, 9.51, 1.06, 0.72, 0.0, 0.37, 56,
     1.75, 12, 198, 138, 142, 1.29, 0.072, 0.028, 30.7, 0.0,
     0.04, 0.457, 0.075, 1.533, 0.17, 47, 0, 47, 47, 293.8,
     0.89, 540, 160, 160, 0, 0, 9, 0, 503, 1.05,
     2.0, 82, 0.3, 3.126, 3.658, 1.911, 0.038, 372, 12, 0,
     1, 'extra large', 56),
    -- Apples, raw, with skin, 1 medium (3" dia)
    ('09003',
     85.56, 52, 218, 0.26, 0.17, 0.19, 13.81, 2.4, 10.39, 6,
     0.12, 5, 11, 107, 1, 0.04, 0.027, 0.035, 0.0, 4.6,
     0.017, 0.026, 0.091, 0.061, 0.041, 3, 0, 3, 3, 3.4,
     0.0, 54, 3, 0, 0, 27, 11, 0, 29, 0.18,
     0.0, 0, 2.2, 0.028, 0.007, 0.051, 0.0, 0, 10, 0,
     1, 'medium (3" dia)', 182),
    -- Apples, raw, with skin, 1 cup, sliced
    ('09003',
     85.56, 52, 218, 0.26, 0.17, 0.19, 13.81, 2.4, 10.39, 6,
     0.12, 5, 11, 107, 1, 0.04, 0.027, 0.035, 0.0, 4.6,
     0.017, 0.026, 0.091, 0.061, 0.041, 3, 0, 3, 3, 3.4,
     0.0, 54, 3, 0, 0, 27, 11, 0, 29, 0.18,
     0.0, 0, 2.2, 0.028, 0.007, 0.051, 0.0, 0, 10, 0,
     1, 'cup, sliced', 109),
    -- Apples, raw, with skin, 1 large (3-1/4" dia)
    ('09003',
     85.56, 52, 218, 0.26, 0.17, 0.19, 13.81, 2.4, 10.39, 6,
     0.12, 5, 11, 107, 1, 0.04, 0.027, 0.035, 0.0, 4.6,
     0.017, 0.026, 0.091, 0.061, 0.041, 3, 0, 3, 3, 3.4,
     0.0, 54, 3, 0, 0, 27, 11, 0, 29, 0.18,
     0.0, 0, 2.2, 0.028, 0.007, 0.051, 0.0, 0, 10, 0,
     1, 'large (3-1/4" dia)', 223),
    -- Bananas, raw, 1 medium (7" to 7-7/8" long)
    ('09040',
     74.91, 89, 371, 1.09, 0.33, 0.82, 22.84, 2.6, 12.23, 5,
     0.26, 27, 22, 358, 1, 0.15, 0.078, 0.27, 1.0, 8.7,
     0.031, 0.073, 0.665, 0.334, 0.367, 20, 0, 20, 20, 9.8,
     0.0, 64, 3, 0, 25, 26, 0, 0, 22, 0.1,
     0.0, 0, 0.5, 0.112, 0.032, 0.073, 0.0, 0, 36, 0,
     1, 'medium (7" to 7-7/8" long)', 118),
    -- Bananas, raw, 1 cup, sliced
    ('09040',
     74.91, 89, 371, 1.09, 0.33, 0.82, 22.84, 2.6, 12.23, 5,
     0.26, 27, 22, 358, 1, 0.15, 0.078, 0.27, 1.0, 8.7,
     0.031, 0.073, 0.665, 0.334, 0.367, 20, 0, 20, 20, 9.8,
     0.0, 64, 3, 0, 25, 26, 0, 0, 22, 0.1,
     0.0, 0, 0.5, 0.112, 0.032, 0.073, 0.0, 0, 36, 0,
     1, 'cup, sliced', 150),
    -- Bananas, raw, 1 large (8" to 8-7/8" long)
    ('09040',
     74.91, 89, 371, 1.09, 0.33, 0.82, 22.84, 2.6, 12.23, 5,
     0.26, 27, 22, 358, 1, 0.15, 0.078, 0.27, 1.0, 8.7,
     0.031, 0.073, 0.665, 0.334, 0.367, 20, 0, 20, 20, 9.8,
     0.0, 64, 3, 0, 25, 26, 0, 0, 22, 0.1,
     0.0, 0, 0.5, 0.112, 0.032, 0.073, 0.0, 0, 36, 0,
     1, 'large (8" to 8-7/8" long)', 136),
    -- Oranges, raw, all commercial varieties, 1 fruit (2-5/8" dia)
    ('09200',
     86.75, 47, 197, 0.94, 0.12, 0.44, 11.75, 2.4, 9.35, 40,
     0.1, 10, 14, 181, 0, 0.07, 0.045, 0.025, 0.5, 53.2,
     0.087, 0.04, 0.282, 0.25, 0.06, 30, 0, 30, 30, 8.4,
     0.0, 225, 11, 0, 11, 71, 116, 0, 129, 0.18,
     0.0, 0, 0.0, 0.015, 0.023, 0.025, 0.0, 0, 27, 0,
     1, 'fruit (2-5/8" dia)', 131),
    -- Oranges, raw, all commercial varieties, 1 cup, sections
    ('09200',
     86.75, 47, 197, 0.94, 0.12, 0.44, 11.75, 2.4, 9.35, 40,
     0.1, 10, 14, 181, 0, 0.07, 0.045, 0.025, 0.5, 53.2,
     0.087, 0.04, 0.282, 0.25, 0.06, 30, 0, 30, 30, 8.4,
     0.0, 225, 11, 0, 11, 71, 116, 0, 129, 0.18,
     0.0, 0, 0.0, 0.015, 0.023, 0.025, 0.0, 0, 27, 0,
     1, 'cup, sections', 180),
    -- Broccoli, raw, 1 cup, chopped
    ('11090',
     89.3, 34, 141, 2.82, 0.37, 0.87, 6.64, 2.6, 1.7, 47,
     0.73, 21, 66, 316, 33, 0.41, 0.049, 0.21, 2.5, 89.2,
     0.071, 0.117, 0.639, 0.573, 0.175, 63, 0, 63, 63, 18.7,
     0.0, 623, 31, 0, 25, 361, 1, 0, 1403, 0.78,
     0.0, 0, 101.6, 0.039, 0.011, 0.038, 0.0, 0, 39, 0,
     1, 'cup, chopped', 91),
    -- Broccoli, raw, 1 stalk
    ('11090',
     89.3, 34, 141, 2.82, 0.37, 0.87, 6.64, 2.6, 1.7, 47,
     0.73, 21, 66, 316, 33, 0.41, 0.049, 0.21, 2.5, 89.2,
     0.071, 0.117, 0.639, 0.573, 0.175, 63, 0, 63, 63, 18.7,
     0.0, 623, 31, 0, 25, 361, 1, 0, 1403, 0.78,
     0.0, 0, 101.6, 0.039, 0.011, 0.038, 0.0, 0, 39, 0,
     1, 'stalk', 151),
    -- Broccoli, raw, 1 spear (about 5" long)
    ('11090',
     89.3, 34, 141, 2.82, 0.37, 0.87, 6.64, 2.6, 1.7, 47,
     0.73, 21, 66, 316, 33, 0.41, 0.049, 0.21, 2.5, 89.2,
     0.071, 0.117, 0.639, 0.573, 0.175, 63, 0, 63, 63, 18.7,
     0.0, 623, 31, 0, 25, 361, 1, 0, 1403, 0.78,
     0.0, 0, 101.6, 0.039, 0.011, 0.038, 0.0, 0, 39, 0,
     1, 'spear (about 5" long)', 31),
    -- Carrots, raw, 1 medium
    ('11124',
     88.29, 41, 173, 0.93, 0.24, 0.97, 9.58, 2.8, 4.74, 33,
     0.3, 12, 35, 320, 69, 0.24, 0.045, 0.143, 0.1, 5.9,
     0.066, 0.058, 0.983, 0.273, 0.138, 19, 0, 19, 19, 8.8,
     0.0, 16706, 835, 0, 3477, 8285, 0, 1, 256, 0.66,
     0.0, 0, 13.2, 0.037, 0.014, 0.117, 0.0, 0, 11, 0,
     1, 'medium', 61),
    -- Carrots, raw, 1 cup, chopped
    ('11124',
     88.29, 41, 173, 0.93, 0.24, 0.97, 9.58, 2.8, 4.74, 33,
     0.3, 12, 35, 320, 69, 0.24, 0.045, 0.143, 0.1, 5.9,
     0.066, 0.058, 0.983, 0.273, 0.138, 19, 0, 19, 19, 8.8,
     0.0, 16706, 835, 0, 3477, 8285, 0, 1, 256, 0.66,
     0.0, 0, 13.2, 0.037, 0.014, 0.117, 0.0, 0, 11, 0,
     1, 'cup, chopped', 128),
    -- Carrots, raw, 1 large (7-1/4" to 8-1/2" long)
    ('11124',
     88.29, 41, 173, 0.93, 0.24, 0.97, 9.58, 2.8, 4.74, 33,
     0.3, 12, 35, 320, 69, 0.24, 0.045, 0.143, 0.1, 5.9,
     0.066, 0.058, 0.983, 0.273, 0.138, 19, 0, 19, 19, 8.8,
     0.0, 16706, 835, 0, 3477, 8285, 0, 1, 256, 0.66,
     0.0, 0, 13.2, 0.037, 0.014, 0.117, 0.0, 0, 11, 0,
     1, 'large (7-1/4" to 8-1/2" long)', 72),
    -- Spinach, raw, 1 cup
    ('11457',
     91.4, 23, 97, 2.86, 0.39, 1.72, 3.63, 2.2, 0.42, 99,
     2.71, 79, 49, 558, 79, 0.53, 0.13, 0.897, 1.0, 28.1,
     0.078, 0.189, 0.724, 0.065, 0.195, 194, 0, 194, 194, 19.3,
     0.0, 9377, 469, 0, 0, 5626, 0, 0, 12198, 2.03,
     0.0, 0, 482.9, 0.063, 0.01, 0.165, 0.0, 0, 28, 0,
     1, 'cup', 30),
    -- Spinach, raw, 1 leaf
    ('11457',
     91.4, 23, 97, 2.86, 0.39, 1.72, 3.63, 2.2, 0.42, 99,
     2.71, 79, 49, 558, 79, 0.53, 0.13, 0.897, 1.0, 28.1,
     0.078, 0.189, 0.724, 0.065, 0.195, 194, 0, 194, 194, 19.3,
     0.0, 9377, 469, 0, 0, 5626, 0, 0, 12198, 2.03,
     0.0, 0, 482.9, 0.063, 0.01, 0.165, 0.0, 0, 28, 0,
     1, 'leaf', 10),
    -- Spinach, raw, 1 bunch
    ('11457',
     91.4, 23, 97, 2.86, 0.39, 1.72, 3.63, 2.2, 0.42, 99,
     2.71, 79, 49, 558, 79, 0.53, 0.13, 0.897, 1.0, 28.1,
     0.078, 0.189, 0.724, 0.065, 0.195, 194, 0, 194, 194, 19.3,
     0.0, 9377, 469, 0, 0, 5626, 0, 0, 12198, 2.03,
     0.0, 0, 482.9, 0.063, 0.01, 0.165, 0.0, 0, 28, 0,
     1, 'bunch', 340);

COMMIT;
