-- The tables and views of the dcc database, as read and written by db.sql.SqlDatabase and
-- db.DatabaseLoader. SqlDatabase.create() runs this file from the class path: lines starting
-- with "--" are skipped and the statements are split at a ";" followed by a blank line, so every
-- statement ends with ";" and a blank line. Dates are milliseconds since 1970, as the loader
-- passes them.

-- Lookup tables; their rows are fixed and added below.

CREATE TABLE chr_type (
   chr_type_id SERIAL PRIMARY KEY,
   name TEXT NOT NULL UNIQUE
);

CREATE TABLE color_space (
   color_space_id SERIAL PRIMARY KEY,
   name TEXT NOT NULL UNIQUE
);

CREATE TABLE spot_color_group (
   spot_color_group_id SERIAL PRIMARY KEY,
   name TEXT NOT NULL UNIQUE,
   distributed BOOLEAN NOT NULL DEFAULT 'F'
);

CREATE TABLE spectro (
   spectro_id SERIAL PRIMARY KEY,
   name TEXT NOT NULL
);

-- Profiles (characterization files): input profiles of output types and target profiles.

CREATE TABLE chr (
   chr_id SERIAL PRIMARY KEY,
   name TEXT NOT NULL,
   chr_file TEXT,
   chr_type_fk INTEGER NOT NULL REFERENCES chr_type,
   color_space_fk INTEGER NOT NULL REFERENCES color_space,
   enabled BOOLEAN NOT NULL DEFAULT 'T',
   distributed BOOLEAN NOT NULL DEFAULT 'F'
);

-- Printer types and their output types (color sets).

CREATE TABLE printer_type (
   printer_type_id SERIAL PRIMARY KEY,
   key TEXT NOT NULL,
   name TEXT,
   description TEXT,
   queue_name TEXT,
   driver_file_name TEXT,
   controller_class TEXT,
   compression_type INTEGER NOT NULL DEFAULT 0,
   enabled BOOLEAN NOT NULL DEFAULT 'F'
);

-- deleteColorSet deletes the input profile before the color set, so the profile reference is
-- cleared instead of blocking that delete.

CREATE TABLE color_set (
   color_set_id SERIAL PRIMARY KEY,
   key TEXT NOT NULL,
   name TEXT,
   description TEXT,
   printer_type_fk INTEGER NOT NULL REFERENCES printer_type ON DELETE CASCADE,
   pchr_fk INTEGER REFERENCES chr ON DELETE SET NULL,
   media TEXT,
   mode TEXT,
   tpc_file_name TEXT,
   enabled BOOLEAN NOT NULL DEFAULT 'T'
);

-- Printers and their output types.

CREATE TABLE printer_inst (
   printer_inst_id SERIAL PRIMARY KEY,
   key TEXT NOT NULL,
   name TEXT,
   description TEXT,
   physical_interface TEXT,
   interface_address TEXT,
   printer_type_fk INTEGER NOT NULL REFERENCES printer_type ON DELETE CASCADE
);

CREATE TABLE color_set_inst (
   color_set_inst_id SERIAL PRIMARY KEY,
   key TEXT NOT NULL,
   name TEXT,
   description TEXT,
   color_set_fk INTEGER NOT NULL REFERENCES color_set ON DELETE CASCADE,
   printer_inst_fk INTEGER NOT NULL REFERENCES printer_inst ON DELETE CASCADE
);

-- Matches of an input profile, with an optional intermediate and target profile.

CREATE TABLE match (
   match_id SERIAL PRIMARY KEY,
   name TEXT NOT NULL,
   pchr_fk INTEGER NOT NULL REFERENCES chr ON DELETE CASCADE,
   ichr_fk INTEGER REFERENCES chr ON DELETE CASCADE,
   tchr_fk INTEGER REFERENCES chr ON DELETE CASCADE,
   distributed BOOLEAN NOT NULL DEFAULT 'F'
);

-- Calibrations of profiles (color_set_inst_fk is null for a target profile) and iterations of
-- matches.

CREATE TABLE calibrate (
   calibrate_id SERIAL PRIMARY KEY,
   calibrate_date BIGINT NOT NULL,
   chr_fk INTEGER NOT NULL REFERENCES chr ON DELETE CASCADE,
   color_set_inst_fk INTEGER REFERENCES color_set_inst ON DELETE CASCADE,
   spectro_fk INTEGER NOT NULL REFERENCES spectro ON DELETE CASCADE
);

CREATE TABLE iterate (
   iterate_id SERIAL PRIMARY KEY,
   iterate_date BIGINT NOT NULL,
   match_fk INTEGER NOT NULL REFERENCES match ON DELETE CASCADE,
   color_set_inst_fk INTEGER NOT NULL REFERENCES color_set_inst ON DELETE CASCADE,
   spectro_fk INTEGER NOT NULL REFERENCES spectro ON DELETE CASCADE
);

-- Color tables and the spectrophotometers that read them.

CREATE TABLE color_table (
   color_table_id SERIAL PRIMARY KEY,
   name TEXT NOT NULL,
   description TEXT,
   image_file TEXT NOT NULL,
   num_points INTEGER NOT NULL,
   is_printer_only BOOLEAN NOT NULL DEFAULT 'F'
);

CREATE TABLE color_table_to_spectro (
   color_table_fk INTEGER NOT NULL REFERENCES color_table ON DELETE CASCADE,
   spectro_fk INTEGER NOT NULL REFERENCES spectro ON DELETE CASCADE
);

-- Spot colors and their overrides; an override without color set instance or match applies to
-- all of them.

CREATE TABLE spot_color (
   spot_color_id SERIAL PRIMARY KEY,
   name TEXT NOT NULL,
   enabled BOOLEAN NOT NULL DEFAULT 'T',
   spot_color_group_fk INTEGER NOT NULL REFERENCES spot_color_group ON DELETE CASCADE,
   lab TEXT,
   rgb TEXT,
   cmyk TEXT,
   tonal TEXT,
   opacity TEXT,
   printable_dot TEXT,
   iterate_count INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE spot_color_override (
   spot_color_override_id SERIAL PRIMARY KEY,
   spot_color_fk INTEGER NOT NULL REFERENCES spot_color ON DELETE CASCADE,
   color_set_inst_fk INTEGER REFERENCES color_set_inst ON DELETE CASCADE,
   match_fk INTEGER REFERENCES match ON DELETE CASCADE,
   lab TEXT,
   rgb TEXT,
   cmyk TEXT,
   tonal TEXT,
   opacity TEXT,
   printable_dot TEXT,
   iterate_count INTEGER NOT NULL DEFAULT 0
);

-- The fixed rows: the profile types and color spaces of color.ProfileType, and the spot color
-- groups of the distributed colors and of the user's own colors.

INSERT INTO chr_type (name) VALUES ('Characterization'), ('ICC Profile');

INSERT INTO color_space (name) VALUES ('CMYK'), ('RGB'), ('Lab');

INSERT INTO spot_color_group (name, distributed) VALUES ('DuPont', 'T'), ('Custom', 'F');

-- Views. A profile with its type and color space.

CREATE VIEW chr_view AS
SELECT chr_id, chr.name, chr_type.name AS chr_type, color_space.name AS color_space,
       chr.enabled, chr.chr_file, chr.distributed
FROM chr
JOIN chr_type ON chr_type_fk = chr_type_id
JOIN color_space ON color_space_fk = color_space_id;

-- Every output type with its printer type, and with each printer instance that has it.

CREATE VIEW printer_inst_view AS
SELECT pt.printer_type_id, pt.key AS printer_type_key, pt.name AS printer_type_name,
       pt.description AS printer_type_desc, pt.queue_name, pt.driver_file_name,
       pt.controller_class, pt.compression_type,
       cs.color_set_id, cs.key AS color_set_key, cs.name AS color_set_name,
       cs.description AS color_set_desc, cs.media, cs.mode, cs.tpc_file_name, cs.pchr_fk,
       pi.printer_inst_id, pi.key AS printer_inst_key, pi.name AS printer_inst_name,
       pi.description AS printer_inst_desc, pi.physical_interface, pi.interface_address,
       csi.color_set_inst_id, csi.key AS color_set_inst_key, csi.name AS color_set_inst_name,
       csi.description AS color_set_inst_desc
FROM color_set AS cs
JOIN printer_type AS pt ON cs.printer_type_fk = pt.printer_type_id
LEFT JOIN color_set_inst AS csi ON csi.color_set_fk = cs.color_set_id
LEFT JOIN printer_inst AS pi ON csi.printer_inst_fk = pi.printer_inst_id;

-- A match with its input, intermediate and target profiles.

CREATE VIEW match_view AS
SELECT m.match_id, m.name AS match, m.distributed AS match_distributed,
       p.chr_id AS pchr_id, p.name AS pchr, p.chr_type AS pchr_type,
       p.color_space AS pchr_color_space, p.chr_file AS pchr_file,
       p.distributed AS pchr_distributed, p.enabled AS pchr_enabled,
       i.chr_id AS ichr_id, i.name AS ichr, i.chr_type AS ichr_type,
       i.color_space AS ichr_color_space, i.chr_file AS ichr_file,
       i.distributed AS ichr_distributed, i.enabled AS ichr_enabled,
       t.chr_id AS tchr_id, t.name AS tchr, t.chr_type AS tchr_type,
       t.color_space AS tchr_color_space, t.chr_file AS tchr_file,
       t.distributed AS tchr_distributed, t.enabled AS tchr_enabled
FROM match AS m
JOIN chr_view AS p ON m.pchr_fk = p.chr_id
LEFT JOIN chr_view AS i ON m.ichr_fk = i.chr_id
LEFT JOIN chr_view AS t ON m.tchr_fk = t.chr_id;

-- Each match of each printer's output type, with its iteration status.

CREATE VIEW iterate_view AS
SELECT piv.*, mv.*,
       CASE WHEN EXISTS (SELECT 1 FROM iterate
                         WHERE match_fk = mv.match_id AND color_set_inst_fk = piv.color_set_inst_id)
            THEN 'Iterated' ELSE 'Uniterated' END AS status,
       (SELECT CAST(count(*) AS INTEGER) FROM iterate
        WHERE match_fk = mv.match_id AND color_set_inst_fk = piv.color_set_inst_id) AS iterate_count
FROM printer_inst_view AS piv
JOIN match_view AS mv ON mv.pchr_id = piv.pchr_fk
WHERE piv.color_set_inst_id IS NOT NULL;

-- All calibrations.

CREATE VIEW calibrate_view AS
SELECT c.calibrate_date, chr.name AS chr, pi.key AS printer_inst_key,
       csi.key AS color_set_inst_key, s.name AS spectro
FROM calibrate AS c
JOIN chr ON c.chr_fk = chr.chr_id
JOIN spectro AS s ON c.spectro_fk = s.spectro_id
LEFT JOIN color_set_inst AS csi ON c.color_set_inst_fk = csi.color_set_inst_id
LEFT JOIN printer_inst AS pi ON csi.printer_inst_fk = pi.printer_inst_id;

-- Each printer's output type with its input profile and that profile's latest calibration on
-- this printer.

CREATE VIEW calibrate_printer_view AS
SELECT piv.*, cv.name AS chr, cv.chr_file, cv.distributed AS chr_distributed, cv.color_space,
       CASE WHEN last.calibrate_date IS NULL THEN 'Uncalibrated' ELSE 'Calibrated' END AS status,
       last.calibrate_date
FROM printer_inst_view AS piv
JOIN chr_view AS cv ON piv.pchr_fk = cv.chr_id
LEFT JOIN (SELECT chr_fk, color_set_inst_fk, max(calibrate_date) AS calibrate_date
           FROM calibrate GROUP BY chr_fk, color_set_inst_fk) AS last
       ON last.chr_fk = cv.chr_id AND last.color_set_inst_fk = piv.color_set_inst_id
WHERE piv.color_set_inst_id IS NOT NULL;

-- Each target profile (a profile that is no output type's input profile) with its latest
-- calibration.

CREATE VIEW calibrate_target_view AS
SELECT cv.chr_id, cv.name AS chr, cv.chr_type, cv.color_space, cv.chr_file,
       cv.distributed AS chr_distributed, cv.enabled AS chr_enabled,
       CASE WHEN last.calibrate_date IS NULL THEN 'Uncalibrated' ELSE 'Calibrated' END AS status,
       last.calibrate_date
FROM chr_view AS cv
LEFT JOIN (SELECT chr_fk, max(calibrate_date) AS calibrate_date FROM calibrate
           WHERE color_set_inst_fk IS NULL GROUP BY chr_fk) AS last
       ON last.chr_fk = cv.chr_id
WHERE cv.chr_id NOT IN (SELECT pchr_fk FROM color_set WHERE pchr_fk IS NOT NULL);

-- Each spot color override with its spot color, and the match and printer output type it
-- applies to, if any.

CREATE VIEW spot_color_override_view AS
SELECT sc.name AS spot_color, sc.enabled AS spot_color_enabled,
       scg.name AS spot_color_group, scg.distributed AS spot_color_distributed,
       o.lab AS override_lab, o.rgb AS override_rgb, o.tonal AS override_tonal,
       o.opacity AS override_opacity, o.printable_dot AS override_printable_dot,
       o.cmyk AS override_cmyk, o.iterate_count AS override_iterate_count,
       sc.lab, sc.rgb, sc.tonal, sc.opacity, sc.printable_dot, sc.cmyk, sc.iterate_count,
       mv.match, mv.pchr, mv.ichr, mv.tchr,
       piv.printer_inst_key, piv.printer_inst_name, piv.color_set_inst_key,
       piv.color_set_inst_name, piv.printer_type_key, piv.printer_type_name,
       piv.color_set_key, piv.color_set_name
FROM spot_color_override AS o
JOIN spot_color AS sc ON o.spot_color_fk = sc.spot_color_id
JOIN spot_color_group AS scg ON sc.spot_color_group_fk = scg.spot_color_group_id
LEFT JOIN match_view AS mv ON o.match_fk = mv.match_id
LEFT JOIN printer_inst_view AS piv ON o.color_set_inst_fk = piv.color_set_inst_id;
